package com.ralradex.paysdk.payment;

import android.content.Context;

import com.ralradex.paysdk.util.LogUtil;

/**
 * Makes payment ready once an init has succeeded: online with the server's answer, or locally in
 * local mode (online false).
 */
public final class PaymentInitializer {

	private static volatile boolean initialized;

	private PaymentInitializer() {
	}

	public static void initialize(Context context, boolean online) {
		initialized = true;
		LogUtil.d("payment initialized, online=" + online);
	}

	/** True once initialize has run. */
	public static boolean isInitialized() {
		return initialized;
	}
}
