package com.welvotia.analytics.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

/**
 * The game's shared state: the context, the analytics and test-pay flags read from the app's
 * settings, the source of the purchase in flight, and the handler the game sends pay/exit to.
 */
public class AppConfig {
	public static Context context;
	public static boolean isUseAnalytics;
	public static boolean isDebugAnalytics;
	public static boolean testPay;
	public static int goodSrc;
	public static int levelSrc;
	public static Handler mainHandler;

	/** Reads analytics_enabled, analytics_debug and test_pay from the app's manifest meta-data. */
	public static void initConfig() {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				isUseAnalytics = Boolean.parseBoolean(String.valueOf(metaData.get("analytics_enabled")));
				isDebugAnalytics = Boolean.parseBoolean(String.valueOf(metaData.get("analytics_debug")));
				testPay = Boolean.parseBoolean(String.valueOf(metaData.get("test_pay")));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(Analytics.TAG, e.toString());
		}
	}

	/** The game ships no lottery table here; nothing reads one. */
	public static void initLotteryPropability() {
	}

	/** The game ships no level rules here; nothing reads them. */
	public static void initLevelRule() {
	}

	/** The game ships no ratio settings here; nothing reads them. */
	public static void initRatioConfig() {
	}

	/** Called once the analytics online config is updated; the game has no online parameters. */
	public static void online() {
		Log.i(Analytics.TAG, "online config updated");
	}
}
