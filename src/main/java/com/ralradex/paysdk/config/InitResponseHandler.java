package com.ralradex.paysdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps what the server's init answer says.
 */
public final class InitResponseHandler {

	public static volatile boolean autoLoginEnabled;

	public static volatile boolean googleWalletEnabled;

	public static volatile int googleWalletMaxLevel;

	public static volatile boolean paymentChooserEnabled;

	public static volatile int payViewMode;

	public static volatile String initParam;

	public static volatile String initExtra;

	private InitResponseHandler() {
	}

	/**
	 * Keeps the values of an init answer {"state":{"code","msg"},"data":{...}}; throws
	 * IllegalStateException with the server's message when the code is not 0, and
	 * IllegalArgumentException when the answer is not such JSON.
	 */
	public static void parse(String json) {
		try {
			JSONObject answer = new JSONObject(json);
			JSONObject state = answer.getJSONObject("state");
			if (state.getInt("code") != 0) {
				throw new IllegalStateException(state.optString("msg", "init refused"));
			}
			JSONObject data = answer.getJSONObject("data");
			autoLoginEnabled = data.optBoolean("autoLoginEnabled");
			googleWalletEnabled = data.optBoolean("googleWalletEnabled");
			googleWalletMaxLevel = data.optInt("googleWalletMaxLevel");
			paymentChooserEnabled = data.optBoolean("paymentChooserEnabled");
			payViewMode = data.optInt("payViewMode");
			initParam = data.optString("initParam", null);
			initExtra = data.optString("initExtra", null);
		} catch (JSONException e) {
			throw new IllegalArgumentException("bad init answer: " + json, e);
		}
	}
}
