/*
 * Finishes SDK initialization. In local mode it runs PaymentLauncher.initTask in the background,
 * initializes payments, reports SUCCESS to any init listener, and ends single-game init. In any
 * other mode it hands off to SdkCallbackHolder.requestInit.
 */
package com.ralradex.paysdk;

import android.content.Context;

import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.payment.PaymentInitializer;
import com.ralradex.paysdk.payment.PaymentLauncher;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.ThreadUtil;

final class InitSdkTask implements Runnable {
	final InitSDKService initService;
	final Context context;
	
	InitSdkTask(InitSDKService initService, Context context) {
		this.initService = initService;
		this.context = context;
	}
	
	public void run() {
		if (SdkConfig.GameConfig.isLocalMode()) {
			try {
				// Errors here are logged only in debug mode and do not stop the listener from
				// being told SUCCESS.
				ThreadUtil.runInBackground(PaymentLauncher.initTask);
				PaymentInitializer.initialize(context, false);
			} catch (Exception ex) {
				if (SdkConfig.GameConfig.isDebug()) {
					LogUtil.logException(ex);
				}
			}

			try {
				if (SdkCallbackHolder.getInitListener() != null) {
					SdkCallbackHolder.getInitListener().onSdkInitFinished(JodoPlaySDKStatusCode.SUCCESS, null);
				}
			} catch (Throwable t) {
				if (SdkConfig.GameConfig.isDebug()) {
					LogUtil.logException(t);
				}
			}
			// Runs even when the listener threw, since that failure is caught just above.
			SdkCallbackHolder.endSingleGameInit(context);
		} else {
			SdkCallbackHolder.requestInit(context);
		}
	}
}
