package com.ralradex.paysdk.interfaces;

/**
 * Told the result of a login: code 0 with the game uid and session token, 1 when the user left
 * the login screen without logging in.
 */
public interface LoginCallbackListener {

	void onLoginCallback(int code, String uid, String status);
}
