package com.ralradex.o2;

/**
 * Stand-in for the Facebook SDK's session-state callback.
 */
public interface co {
	void call(ca session, ct state, Exception exception);
}
