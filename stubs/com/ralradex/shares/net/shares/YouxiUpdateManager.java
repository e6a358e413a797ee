package com.ralradex.shares.net.shares;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the game update service: logs what is called.
 */
public final class YouxiUpdateManager {

	private YouxiUpdateManager() {
	}

	public static void checkAddYouxiUpdateInfoAsyn(Context context) {
		Log.i("YouxiUpdateManager", "checkAddYouxiUpdateInfoAsyn");
	}
}
