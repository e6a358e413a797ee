package com.ralradex.paysdk;

import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

/**
 * Webview callback of the Facebook privacy-policy page opened from the menu with a saved OAuth login;
 * opening and closing the page change nothing.
 */
final class OauthPrivacyPolicyCallback implements GLCWebviewCallbackListener {
	final FacebookDialogListener listener;
	OauthPrivacyPolicyCallback(FacebookDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCloseWebview(String webViewUrl) {
	}

	@Override
	public void onOpenWebview() {
	}
	
}
