/*
 * Stores accounts as JSON strings in the jodo_accounts prefs file through PrefsUtil: one object
 * under current and an array under saved. Nothing is cached in memory, so each getter parses the
 * prefs again and sees the latest write. getInstance hands out one manager bound to the
 * application context, and every instance method synchronizes on it.
 */
package com.ralradex.paysdk.account;

import android.content.Context;

import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the current account and the saved name/password accounts as JSON in the prefs file
 * "jodo_accounts", so they survive restarts.
 */
public class JodoAccountManager {

	static final String FILE = "jodo_accounts";
	static final String KEY_CURRENT = "current";
	static final String KEY_SAVED = "saved";

	/**
	 * The single manager; replaced when getInstance sees another application context.
	 */
	private static JodoAccountManager instance;

	private final Context context;

	private JodoAccountManager(Context context) {
		this.context = context;
	}

	public static synchronized JodoAccountManager getInstance(Context context) {
		// Prefers the application context so a passed-in activity is not held, and falls back to
		// the context itself when it has none.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A different Application gets a new manager instead of one tied to the old context.
		if (instance == null || instance.context != app) {
			instance = new JodoAccountManager(app);
		}
		return instance;
	}

	/** The logged-in account, or null. */
	public synchronized JodoAccount getCurrentAccount() {
		String json = PrefsUtil.getString(context, FILE, KEY_CURRENT, null);
		if (json == null) {
			return null;
		}
		try {
			// Unparsable JSON is logged and treated as no current account.
			return fromJson(new JSONObject(json));
		} catch (JSONException e) {
			LogUtil.logException(e);
			return null;
		}
	}

	/** Makes the account current; null clears it and ends the SDK's login until the next one. */
	public synchronized void setCurrentAccount(JodoAccount account) {
		PrefsUtil.putString(context, FILE, KEY_CURRENT, account == null ? null : toJson(account).toString());
		if (account == null) {
			// Only clearing notifies; setting an account reports nothing.
			SdkCallbackHolder.notifyLoggedOut();
		}
	}

	/** The saved name/password accounts, most recently saved first. */
	public synchronized List<JodoAccount> getSavedAccounts() {
		List<JodoAccount> accounts = new ArrayList<JodoAccount>();
		try {
			// A missing key reads as [], which gives an empty list; on a bad entry, the accounts
			// parsed before it are still returned.
			JSONArray array = new JSONArray(PrefsUtil.getString(context, FILE, KEY_SAVED, "[]"));
			for (int i = 0; i < array.length(); i++) {
				accounts.add(fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		return accounts;
	}

	/** Adds the account to the saved ones, replacing one of the same login name; ignored without a name. */
	public synchronized void saveAccount(JodoAccount account) {
		if (account == null || TextUtil.isEmpty(account.getLoginName())) {
			return;
		}
		// Builds a new array with the new account first, then the old ones minus any with the same
		// name: saved [a, b] plus b gives [b, a]. Names compare case-sensitively.
		JSONArray array = new JSONArray();
		array.put(toJson(account));
		// getSavedAccounts takes the same lock again, which Java's reentrant monitors allow.
		for (JodoAccount saved : getSavedAccounts()) {
			if (!account.getLoginName().equals(saved.getLoginName())) {
				array.put(toJson(saved));
			}
		}
		PrefsUtil.putString(context, FILE, KEY_SAVED, array.toString());
	}

	private static JSONObject toJson(JodoAccount account) {
		JSONObject json = new JSONObject();
		try {
			// org.json's put with a null value leaves the key out, and fromJson's optString with a
			// null fallback reads it back as null.
			json.put("oauthType", account.getOauthType());
			json.put("loginName", account.getLoginName());
			json.put("loginPassword", account.getLoginPassword());
			json.put("oauthID", account.getOauthID());
			json.put("oauthToken", account.getOauthToken());
			json.put("gameUid", account.getGameUid());
			json.put("sessionToken", account.getSessionToken());
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		return json;
	}

	private static JodoAccount fromJson(JSONObject json) {
		// A missing oauthType reads as 0, the name/password type.
		return new JodoAccount(json.optInt("oauthType"), json.optString("loginName", null),
				json.optString("loginPassword", null), json.optString("oauthID", null),
				json.optString("oauthToken", null), json.optString("gameUid", null),
				json.optString("sessionToken", null));
	}
}
