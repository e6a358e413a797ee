/*
 * Webview callback with empty close and open handlers; JodoSdk.openWebPage passes it, so that
 * page's opening and closing trigger nothing.
 */
package com.ralradex.paysdk;

import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

final class SdkWebviewCallback implements GLCWebviewCallbackListener {
	@Override
	public void onCloseWebview(String webViewUrl) {
	}

	@Override
	public void onOpenWebview() {
	}
	
}
