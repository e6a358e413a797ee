package com.ralradex.paysdk.interfaces;

/**
 * Told the result of SDK init: code 0 is success.
 */
public interface InitCallbackListener {

	void onSdkInitFinished(int code, String message);
}
