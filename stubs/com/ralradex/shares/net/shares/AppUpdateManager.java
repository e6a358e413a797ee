package com.ralradex.shares.net.shares;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app update service: logs what is called.
 */
public final class AppUpdateManager {

	private AppUpdateManager() {
	}

	public static void init(Context context) {
		Log.i("AppUpdateManager", "init");
	}

	public static void checkAppUpdateInfoAsyn(Context context, String packageName) {
		Log.i("AppUpdateManager", "checkAppUpdateInfoAsyn " + packageName);
	}
}
