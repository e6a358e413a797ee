package com.ralradex.paysdk.result;

/**
 * Told the result of a request as one of ResultCodes with a message.
 */
public interface ResultListener {

	void onResult(int code, String message);
}
