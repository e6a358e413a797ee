/*
 * Fills the login screen from an account picked in a list dialog: the chosen entry's login name
 * and password go into the two fields, and both cursors move to the end of their text.
 */
package com.ralradex.paysdk;

import android.content.DialogInterface;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.util.LogUtil;

import java.util.List;

final class AccountPickListener implements DialogInterface.OnClickListener {
	final List accounts;
	final JodoLoginActivity activity;
	AccountPickListener(JodoLoginActivity activity, List accounts) {
		this.activity = activity;
		this.accounts = accounts;
	}
	
	/**
	 * The value of which is used directly as an index into accounts, so the list must be in the
	 * same order as the dialog items. If which is out of range or the element is not a
	 * JodoAccount, the call throws; the error is swallowed and logged only in debug mode.
	 */
	public void onClick(DialogInterface dialog, int which) {
		try {
			JodoAccount account = (JodoAccount) accounts.get(which);
			if (account != null) {
				activity.mAccountEditor.setText(account.getLoginName());
				activity.mPswEditor.setText(account.getLoginPassword());
				activity.mAccountEditor.setSelection(activity.mAccountEditor.getText().length());
				activity.mPswEditor.setSelection(activity.mPswEditor.getText().length());
			}
		} catch (Throwable t) {
			if (SdkConfig.GameConfig.isDebug()) {
				LogUtil.logException(t);
			}
		}
	}
}
