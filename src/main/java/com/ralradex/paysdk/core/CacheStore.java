package com.ralradex.paysdk.core;

import android.content.Context;

import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The keys of cached requests still pending, kept as a JSON array in prefs "jodo_cache"/"pending"
 * and handed along with each request.
 */
public final class CacheStore {

	public static final CacheStore instance = new CacheStore();

	private final List<String> pending = new ArrayList<String>();

	private CacheStore() {
	}

	/** Loads the pending keys kept by the app. */
	public synchronized void init(Context context) {
		pending.clear();
		try {
			JSONArray keys = new JSONArray(PrefsUtil.getString(context, "jodo_cache", "pending", "[]"));
			for (int i = 0; i < keys.length(); i++) {
				pending.add(keys.getString(i));
			}
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
	}

	/** A copy of the pending cache keys. */
	public synchronized List getPendingList() {
		return new ArrayList<String>(pending);
	}
}
