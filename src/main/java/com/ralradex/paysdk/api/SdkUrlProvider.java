package com.ralradex.paysdk.api;

import android.content.Context;

import com.ralradex.paysdk.config.SdkConfig;

/**
 * Every URL of the SDK's server, built from the base URL of the current mode; the CP verify URL
 * is a setting of its own.
 */
public final class SdkUrlProvider {

	private SdkUrlProvider() {
	}

	/** The endpoint under the base URL of the current mode, from the settings of the context's app. */
	private static String url(Context context, String endpoint) {
		SdkConfig.GameConfig.init(context);
		return SdkConfig.GameConfig.getBaseUrl() + "/" + endpoint;
	}

	public static String getInitUrl(Context context) {
		return url(context, "init");
	}

	public static String getLoginUrl(Context context) {
		return url(context, "login");
	}

	public static String getOauthLoginUrl(Context context) {
		return url(context, "oauthlogin");
	}

	public static String getDeviceLoginUrl(Context context) {
		return url(context, "devicelogin");
	}

	public static String getRoleLoadedUrl(Context context) {
		return url(context, "roleloaded");
	}

	public static String getPayUrl(Context context) {
		return url(context, "pay");
	}

	public static String getCheckPayUrl(Context context) {
		return url(context, "checkpay");
	}

	public static String getCheckOrdersUrl(Context context) {
		return url(context, "checkorders");
	}

	public static String getSuccbackUrl(Context context) {
		return url(context, "succback");
	}

	public static String getWebUrl(Context context) {
		return url(context, "web");
	}

	public static String getCpVerifyUrl(Context context) {
		SdkConfig.GameConfig.init(context);
		return SdkConfig.GameConfig.getSetting("cp_verify_url");
	}
}
