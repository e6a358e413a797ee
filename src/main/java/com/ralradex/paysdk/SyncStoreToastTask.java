/*
 * Shows a short toast with the jodoplay_synchronize_store_value_result string, looked up by name.
 * Because it creates a Toast, it must run on a thread with a Looper, usually the main thread.
 */
package com.ralradex.paysdk;

import android.content.Context;
import android.widget.Toast;

import com.ralradex.paysdk.util.ResourceUtil;

final class SyncStoreToastTask implements Runnable {
	final Context context;
	SyncStoreToastTask(Context context) {
		this.context = context;
	}

	public void run() {
		Toast.makeText(context, context.getString(ResourceUtil.getResourceId(context, "string", "jodoplay_synchronize_store_value_result")),Toast.LENGTH_SHORT).show();
	}
}
