package com.ralradex.paysdk.api;

import com.ralradex.paysdk.account.JodoAccount;

/**
 * The result of a sign-in request at the server (AutoLoginHelper.signIn), reported on the main looper.
 */
public interface LoginResultListener {
	/** type is the server's state code, or -1 when the server could not be reached. */
	void onLoginFailed(int type, String desc);

	/** account carries the signed-in credentials with their game uid and session token. */
	void onLoginSuccess(JodoAccount account);
}
