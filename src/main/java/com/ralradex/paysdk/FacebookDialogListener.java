/*
 * Acts on a login-option dialog whose item list depends on useOauth. With useOauth set, index 0
 * logs in with the stored oauth id, token and expiry, 1 calls aq.a with the activity and then with
 * its mFacebookAuthCallBack, and 2 opens a privacy policy page. Without useOauth, the last two
 * actions sit at indexes 0 and 1.
 */
package com.ralradex.paysdk;

import android.content.DialogInterface;

import com.ralradex.o2.aq;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.util.LogUtil;

final class FacebookDialogListener implements DialogInterface.OnClickListener {
	final String oauthId;
	final String oauthToken;
	final Integer expireTime;
	final boolean useOauth;
	final JodoLoginActivity activity;
	FacebookDialogListener(JodoLoginActivity activity, boolean useOauth, String oauthId, String oauthToken, Integer expireTime) {
		this.activity = activity;
		this.useOauth = useOauth;
		this.oauthId = oauthId;
		this.oauthToken = oauthToken;
		this.expireTime = expireTime;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		try {
			if (useOauth) {
				switch (which) {
				case 0:
					// Oauth type 2 is the same value FacebookUserCallback passes when it logs in.
					activity.oauthLogin(2, oauthId, oauthToken, expireTime);
					break;
				case 1:
					aq.a(activity);
					aq.a(activity, activity.mFacebookAuthCallBack);
					break;
				case 2:
					JodoWebviewActivity.loadUrl(activity, "http://sdk-portal.example/feedback/facebook_privacy_policy.html", JodoWebviewActivity.TYPE_OTHERS, true, new OauthPrivacyPolicyCallback(this));
					break;
				}
			} else {
				switch (which) {
				case 0:
					aq.a(activity);
					aq.a(activity, activity.mFacebookAuthCallBack);
					break;
				case 1:
					JodoWebviewActivity.loadUrl(activity, "http://sdk-portal.example/feedback/facebook_privacy_policy.html", JodoWebviewActivity.TYPE_OTHERS, true, new PrivacyPolicyCallback(this));
					break;
				}
			}
		} catch (Throwable e) {
			// Any Throwable from these actions is swallowed and logged only in debug mode.
			if (SdkConfig.GameConfig.isDebug()) {
				LogUtil.logException(e);
			}
		}
	}
}
