/*
 * Every method here only writes its arguments to the log and keeps or sends nothing, unlike the
 * real game agent, which records them as analytics data.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics library's game agent: each call records its values in the Android log
 * under the tag "UMGameAgent".
 */
public class UMGameAgent {
	static final String TAG = "UMGameAgent";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void pay(double price, double amount, int source) {
		Log.i(TAG, "pay price=" + price + " amount=" + amount + " source=" + source);
	}

	public static void startLevel(String level) {
		Log.i(TAG, "startLevel " + level);
	}

	public static void finishLevel(String level) {
		Log.i(TAG, "finishLevel " + level);
	}

	public static void failLevel(String level) {
		Log.i(TAG, "failLevel " + level);
	}

	public static void use(String item, int count, double price) {
		Log.i(TAG, "use " + item + " count=" + count + " price=" + price);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "onEvent " + eventId + " " + label);
	}
}
