package com.ralradex.o2;

/**
 * Stand-in for the Facebook SDK's session state; callers only pass it on.
 */
public final class ct {
}
