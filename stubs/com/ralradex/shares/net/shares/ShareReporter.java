package com.ralradex.shares.net.shares;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the share reporting service: logs what is called.
 */
public final class ShareReporter {

	private ShareReporter() {
	}

	public static void init(Context context) {
		Log.i("ShareReporter", "init");
	}

	public static void bindPackage(Context context, String packageName) {
		Log.i("ShareReporter", "bindPackage " + packageName);
	}
}
