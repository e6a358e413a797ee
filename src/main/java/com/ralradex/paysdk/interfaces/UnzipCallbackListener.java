package com.ralradex.paysdk.interfaces;

/**
 * Told the progress of a resource unzip per entry, then its result: 0 done, 1 no zip found,
 * 2 extract folder missing, 99 an exception.
 */
public interface UnzipCallbackListener {

	void onProgressCallback(int done, int total);

	void onResultCallback(int result);
}
