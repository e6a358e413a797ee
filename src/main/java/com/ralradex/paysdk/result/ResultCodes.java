package com.ralradex.paysdk.result;

/**
 * Result codes handed to a ResultListener; boxed so that they compare with equals(code).
 */
public final class ResultCodes {

	public static final Integer success = 0;
	public static final Integer failure = 1;
	public static final Integer error = 2;

	private ResultCodes() {
	}
}
