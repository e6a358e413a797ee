package com.ralradex.o2;

import com.ralradex.o2.c.j;

/**
 * Stand-in for the Facebook SDK's user-request callback.
 */
public interface as {
	void onResponse(j user, ca session);
}
