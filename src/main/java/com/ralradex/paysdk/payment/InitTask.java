/*
 * Runnable that calls SdkInitializer.initialize with PaymentLauncher.appContext and
 * InitResponseHandler's stored values, and swallows any exception.
 */
package com.ralradex.paysdk.payment;

import com.ralradex.paysdk.config.InitResponseHandler;

final class InitTask implements Runnable {
	public final void run() {
		try {
			SdkInitializer.initialize(PaymentLauncher.appContext, InitResponseHandler.initParam,
					InitResponseHandler.initExtra);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
