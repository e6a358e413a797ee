/*
 * Login result listener that passes a successful account to SdkCallbackHolder.notifyLoginSuccess
 * with false as its last argument.
 */
package com.ralradex.paysdk;

import android.content.Context;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.api.LoginResultListener;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.util.LogUtil;

final class OauthLoginListener implements LoginResultListener {
	final Context context;
	OauthLoginListener(Context context) {
		this.context = context;
	}
	
	/**
	 * Failures are dropped, so nothing is reported through this object when login fails.
	 */
	public void onLoginFailed(int type, String desc) {
	}

	public void onLoginSuccess(JodoAccount account) {
		try {
			SdkCallbackHolder.notifyLoginSuccess(context, account, false);
		} catch (Throwable t) {
			if (SdkConfig.GameConfig.isDebug()) {
				LogUtil.logException(t);
			}
		}
	}
}
