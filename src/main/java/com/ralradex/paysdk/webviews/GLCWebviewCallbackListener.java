package com.ralradex.paysdk.webviews;

/**
 * Told when the SDK's in-app web page (JodoWebviewActivity) opens and closes.
 */
public interface GLCWebviewCallbackListener {

	void onCloseWebview(String webViewUrl);

	void onOpenWebview();
}
