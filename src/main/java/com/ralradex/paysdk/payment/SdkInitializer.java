package com.ralradex.paysdk.payment;

import android.content.Context;

import com.ralradex.paysdk.util.LogUtil;

/**
 * Records the init parameter and extra of the server's init answer (run in the background by
 * PaymentLauncher.initTask).
 */
final class SdkInitializer {

	static volatile String initParam;

	static volatile String initExtra;

	private SdkInitializer() {
	}

	static void initialize(Context context, String initParam, String initExtra) {
		SdkInitializer.initParam = initParam;
		SdkInitializer.initExtra = initExtra;
		LogUtil.d("SDK initialized: initParam=" + initParam + ", initExtra=" + initExtra);
	}
}
