package com.umeng.common;

/**
 * Stand-in for the analytics library's log helper: b(tag, msg) writes to the Android log.
 */
public class Log {
	public static void b(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
