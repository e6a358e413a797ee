package com.ralradex.paysdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;

/**
 * Reads the device's Google account from Android's AccountManager and remembers its name for the login
 * screen.
 */
public final class GoogleAccountHelper {
	static String accountName;

	/**
	 * Remembers the first Google account and sends 1 to the handler, or sends 2 when the device has none
	 * and reportMissing is set. A null handler only records.
	 */
	public static void fetch(Context context, Handler handler, boolean reportMissing) {
		Account[] accounts = new Account[0];
		try {
			accounts = AccountManager.get(context).getAccountsByType("com.google");
		} catch (Throwable t) {
			// Without the accounts permission the device counts as having none.
			LogUtil.logException(t);
		}
		if (accounts.length > 0) {
			accountName = accounts[0].name;
			if (handler != null) {
				handler.sendEmptyMessage(1);
			}
		} else if (handler != null && reportMissing) {
			handler.sendEmptyMessage(2);
		}
	}

	/** The name of the Google account last fetched, or "" before any. */
	public static String getAccountName() {
		return accountName == null ? "" : accountName;
	}
}
