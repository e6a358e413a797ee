package com.ralradex.paysdk.payment;

import android.content.Context;

/**
 * First step of the SDK init: keeps the application context.
 */
final class SdkBootstrap {

	static final SdkBootstrap instance = new SdkBootstrap();

	volatile Context appContext;

	private SdkBootstrap() {
	}

	void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
