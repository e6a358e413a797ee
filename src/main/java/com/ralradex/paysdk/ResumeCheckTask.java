package com.ralradex.paysdk;

import android.content.Context;

/**
 * Ends the pay page's wait after the user has come back from the browser: shows the store-sync
 * text as a toast and closes the pay page; the result itself comes from CheckPayResultService.
 */
final class ResumeCheckTask implements Runnable {
	final Context context;
	final JodoPayviewActivity activity;

	ResumeCheckTask(Context context, JodoPayviewActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void run() {
		new SyncStoreToastTask(context).run();
		activity.finish();
	}
}
