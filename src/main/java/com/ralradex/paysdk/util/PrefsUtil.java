/*
 * Reads and writes single ints, booleans and strings in private SharedPreferences files of the
 * app, with a shortcut for boolean flags kept in one fixed file. Each write opens an editor, sets
 * one key and commits synchronously, so the value is on disk when the call returns. Reads fall
 * back to the given default when the key is absent.
 */
package com.ralradex.paysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named preferences file of the app; flags are kept in the file
 * "jodo_flags".
 */
public final class PrefsUtil {

	static final String FLAGS_FILE = "jodo_flags";

	private PrefsUtil() {
	}

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void putInt(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String file, String key, int defaultValue) {
		return prefs(context, file).getInt(key, defaultValue);
	}

	/** False when the key was never written. */
	public static boolean getBoolean(Context context, String file, String key) {
		return prefs(context, file).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String file, String key, boolean value) {
		prefs(context, file).edit().putBoolean(key, value).commit();
	}

	public static void putString(Context context, String file, String key, String value) {
		prefs(context, file).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String file, String key, String defaultValue) {
		return prefs(context, file).getString(key, defaultValue);
	}

	/**
	 * A flag counts as set only once setFlag has written true for the key; a key never written
	 * reads false.
	 */
	public static boolean isFlagSet(Context context, String key) {
		return getBoolean(context, FLAGS_FILE, key);
	}

	/**
	 * setFlag only ever writes true, so nothing in this class clears a flag.
	 */
	public static void setFlag(Context context, String key) {
		putBoolean(context, FLAGS_FILE, key, true);
	}
}
