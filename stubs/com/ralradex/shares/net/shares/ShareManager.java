package com.ralradex.shares.net.shares;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the share service: logs what is called.
 */
public final class ShareManager {

	private ShareManager() {
	}

	public static void init(Context context) {
		Log.i("ShareManager", "init");
	}
}
