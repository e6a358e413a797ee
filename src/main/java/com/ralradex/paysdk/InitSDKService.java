package com.ralradex.paysdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Background service that runs the SDK init (InitSdkTask) on its worker thread.
 */
public class InitSDKService extends IntentService {

	public static void call(Context context) {
		context.startService(new Intent(context, InitSDKService.class));
	}

	public InitSDKService() {
		super("InitSDKService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		new InitSdkTask(this, getApplicationContext()).run();
	}
}
