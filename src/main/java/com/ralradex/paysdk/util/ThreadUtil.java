package com.ralradex.paysdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread or on the main looper.
 */
public final class ThreadUtil {

	private static final ExecutorService background = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "jodo-background");
		t.setDaemon(true);
		return t;
	});

	private ThreadUtil() {
	}

	public static void runInBackground(Runnable task) {
		background.execute(task);
	}

	/** Runs the task on the main looper after delayMillis. */
	public static void postDelayed(Runnable task, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
	}

	/** Posts the task to the main looper. */
	public static void runOnUiThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
