/*
 * Stores the application context in AppConfig first, then runs AppConfig's four setup steps in
 * order, before any activity starts.
 */
package com.welvotia.popstarsuoerverenjodoplay;

import android.app.Application;

import com.welvotia.analytics.util.AppConfig;

public class GameApplication extends Application {
	public void onCreate() {
		AppConfig.context = getApplicationContext();
		AppConfig.initConfig();
		AppConfig.initLotteryPropability();
		AppConfig.initLevelRule();
		AppConfig.initRatioConfig();
	}

}
