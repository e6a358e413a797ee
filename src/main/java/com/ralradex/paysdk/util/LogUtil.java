/*
 * Writes the SDK's debug and error log lines to Android's Log under one shared tag.
 */
package com.ralradex.paysdk.util;

import android.util.Log;

/**
 * The SDK's log lines, all under one tag.
 */
public final class LogUtil {

	static final String TAG = "JodoSdk";

	private LogUtil() {
	}

	public static void logException(Throwable t) {
		// String.valueOf turns a null throwable or message into the text "null".
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
