package com.ralradex.o2;

import android.app.Activity;

import com.ralradex.o2.c.j;

import java.util.Date;

/**
 * Stand-in for the Facebook SDK's sign-in entry points (obfuscated names as the SDK calls them): it
 * opens a session for a local user at once, without any page or network.
 */
public final class aq {
	static ca session;

	/** Prepares a new sign-in: drops the previous session. */
	public static void a(Activity activity) {
		session = null;
	}

	/** Opens a session for the local user with a fresh token valid for 60 days, and reports it. */
	public static void a(Activity activity, co callback) {
		session = new ca("fb-token-" + System.nanoTime(), new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
		callback.call(session, new ct(), null);
	}

	/** Requests the user of the open session. */
	public static void a(as callback) {
		callback.onResponse(new j("fb-local-user"), session);
	}
}
