package com.ralradex.o2.c;

/**
 * Stand-in for the Facebook SDK's user; a() is the user id.
 */
public final class j {
	final String id;
	public j(String id) {
		this.id = id;
	}

	public String a() {
		return id;
	}
}
