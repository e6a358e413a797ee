/*
 * Thread that sends params to url once through HttpClient, with no loading indicator and no retry,
 * then prints the response. The result is not passed back to any caller.
 */
package com.ralradex.paysdk;

import android.content.Context;

import com.ralradex.paysdk.net.http.HttpClient;

import java.util.List;

final class SuccbackThread extends Thread {
	final Context context;
	final String url;
	final List params;
	SuccbackThread(Context context, String url, List params) {
		this.context = context;
		this.url = url;
		this.params = params;
	}

	public void run() {
		String msg = HttpClient.create(context, url, params, null).setShowLoading(false).setRetry(false).execute();
		System.out.println("succback message:" + msg);
	}
}
