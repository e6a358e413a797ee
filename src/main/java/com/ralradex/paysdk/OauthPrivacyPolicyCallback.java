package com.ralradex.paysdk;

/**
 * Webview callback of the Facebook privacy-policy page opened from the menu with a saved OAuth login;
 * it acts as the one without a saved login.
 */
final class OauthPrivacyPolicyCallback extends PrivacyPolicyCallback {
	OauthPrivacyPolicyCallback(FacebookDialogListener listener) {
		super(listener);
	}
}
