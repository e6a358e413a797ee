package com.ralradex.o2;

import java.util.Date;

/**
 * Stand-in for the Facebook SDK's session: open flag, access token and expiry.
 */
public final class ca {
	final String token;
	final Date expiry;
	ca(String token, Date expiry) {
		this.token = token;
		this.expiry = expiry;
	}

	/** Whether the session is open. */
	public boolean a() {
		return token != null;
	}

	/** The access token. */
	public String d() {
		return token;
	}

	/** The expiry of the token. */
	public Date e() {
		return expiry;
	}
}
