package com.ralradex.paysdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralradex.paysdk.util.PrefsUtil;

/**
 * The game's settings (manifest meta-data: cpid, gameid, channel, debug, the base URL of each mode)
 * and the current mode, kept by the app in prefs "modeconfig"/"mode".
 */
public final class SdkConfig {

	public static final SdkConfig GameConfig = new SdkConfig();

	private static final String DEFAULT_MODE = "zhengshi";

	private volatile Context context;

	private volatile Bundle settings = new Bundle();

	private SdkConfig() {
	}

	/** Reads the settings of the app; the mode is read again on each call. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		try {
			Bundle metaData = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			settings = metaData != null ? metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			settings = new Bundle();
		}
	}

	/** A setting as a String, null when it is not set. */
	public String getSetting(String key) {
		Object value = settings.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public boolean isDebug() {
		return Boolean.parseBoolean(getSetting("jodo_debug"));
	}

	/** "test", "zhengshi" (the default) or "local". */
	public String getMode() {
		return context == null ? DEFAULT_MODE : PrefsUtil.getString(context, "modeconfig", "mode", DEFAULT_MODE);
	}

	public boolean isLocalMode() {
		return "local".equals(getMode());
	}

	public String getCpId() {
		return getSetting("jodo_cpid");
	}

	public String getGameId() {
		return getSetting("jodo_gameid");
	}

	public String getChannel() {
		return getSetting("jodo_channel");
	}

	/** The base URL of the current mode. */
	public String getBaseUrl() {
		return getSetting("jodo_url_" + getMode());
	}
}
