/*
 * Handles messages for the login activity. A what of 1 records the "got" flag, fills the account
 * and password fields with the activity's defaults, and shows a success toast. A what of 2 shows a
 * failure toast, and other values are ignored.
 */
package com.ralradex.paysdk;

import android.os.Handler;
import android.os.Message;

import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;

final class LoginHandler extends Handler {
	final JodoLoginActivity activity;
	LoginHandler(JodoLoginActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Once set, this flag makes JodoSdk.login fetch the Google account again on later
			// calls.
			PrefsUtil.putBoolean(activity, "ctk", "got", true);
			activity.mAccountEditor.setText(activity.getDefaultMail());
			activity.mPswEditor.setText(activity.getDefaultPassword());
			activity.toast(ResourceUtil.getString(activity, "jodoplay_ctk_get_google_account_success", ""));
			break;
		case 2:
			activity.toast(ResourceUtil.getString(activity, "jodoplay_ctk_get_google_account_failed", ""));
			break;
		}
	}
	
}
