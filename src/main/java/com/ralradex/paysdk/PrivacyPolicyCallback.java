package com.ralradex.paysdk;

import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

/**
 * Webview callback of the Facebook privacy-policy page opened from the menu without a saved login;
 * opening and closing the page change nothing.
 */
class PrivacyPolicyCallback implements GLCWebviewCallbackListener {
	final FacebookDialogListener listener;
	PrivacyPolicyCallback(FacebookDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCloseWebview(String webViewUrl) {
	}

	@Override
	public void onOpenWebview() {
	}
	
}
