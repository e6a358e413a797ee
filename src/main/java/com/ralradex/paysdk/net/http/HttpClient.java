/*
 * Builds one POST request per instance: create takes the URL, the NameValuePair list and optional
 * pending cache keys, the setters choose retry, caching, a progress dialog and cancelability, and
 * execute sends it. execute form-encodes the pairs, plus the keys joined by commas as "cachekeys",
 * and with caching on it first looks up the URL-plus-body key in a map shared by all instances.
 * The request blocks until the answer is read, so execute belongs on a worker thread; the dialog
 * is handed to the main looper.
 */
package com.ralradex.paysdk.net.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ralradex.paysdk.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.NameValuePair;

/**
 * The SDK's request builder: POSTs name/value pairs form-encoded (UTF-8) to a URL and returns the
 * answer's body. Retry sends a failed request once more; cache keeps an answer and gives it back for
 * the same request; show loading shows a progress dialog over an activity while the request runs.
 */
public final class HttpClient {

	/**
	 * Used for both the connect and the read timeout of each attempt.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	/**
	 * Static and concurrent: answers cached by any instance are shared across threads and kept for
	 * the life of the process, since nothing removes them.
	 */
	private static final Map<String, String> answers = new ConcurrentHashMap<String, String>();

	private final Context context;
	private final String url;
	private final List params;
	private final List cacheKeys;
	/**
	 * On by default, so a request is sent at most twice.
	 */
	private boolean retry = true;
	private boolean cache;
	private boolean showLoading;
	private boolean cancelable = true;

	private HttpClient(Context context, String url, List params, List cacheKeys) {
		this.context = context;
		this.url = url;
		this.params = params;
		this.cacheKeys = cacheKeys;
	}

	/** params holds NameValuePairs; cacheKeys (may be null) are the pending cache keys sent along. */
	public static HttpClient create(Context context, String url, List params, List cacheKeys) {
		return new HttpClient(context, url, params, cacheKeys);
	}

	public HttpClient setRetry(boolean retry) {
		this.retry = retry;
		return this;
	}

	public HttpClient setCache(boolean cache) {
		this.cache = cache;
		return this;
	}

	public HttpClient setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
		return this;
	}

	public HttpClient setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/** Sends the request and returns the body; throws RuntimeException on an I/O error. */
	public String execute() {
		String body = formBody();
		String key = url + "?" + body;
		// A hit skips the network and the dialog; the key holds the whole body, so the same pairs
		// in another order make a different key.
		if (cache && answers.containsKey(key)) {
			return answers.get(key);
		}
		final ProgressDialog[] loading = new ProgressDialog[1];
		// ProgressDialog needs an Activity; with any other Context showLoading has no effect.
		final boolean withLoading = showLoading && context instanceof Activity;
		if (withLoading) {
			// The one-slot array lets this runnable hand the dialog to the dismiss in finally.
			ThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					loading[0] = ProgressDialog.show(context, null, null, true, cancelable);
				}
			});
		}
		try {
			String answer;
			try {
				answer = post(body);
			} catch (IOException e) {
				// Only IOExceptions, including HTTP errors from post, are retried, once, with the
				// same body; a second failure propagates.
				if (!retry) {
					throw e;
				}
				answer = post(body);
			}
			// Only answers that arrived are cached; a failure is never stored.
			if (cache) {
				answers.put(key, answer);
			}
			return answer;
		} catch (IOException e) {
			// Callers get an unchecked exception whose cause is the IOException.
			throw new RuntimeException("request to " + url + " failed: " + e, e);
		} finally {
			if (withLoading) {
				ThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						if (loading[0] != null) {
							loading[0].dismiss();
						}
					}
				});
			}
		}
	}

	private String formBody() {
		StringBuilder body = new StringBuilder();
		try {
			if (params != null) {
				for (Object param : params) {
					NameValuePair pair = (NameValuePair) param;
					append(body, pair.getName(), pair.getValue());
				}
			}
			// Example: keys a and b become cachekeys=a%2Cb once encoded; an empty list adds no
			// field.
			if (cacheKeys != null && !cacheKeys.isEmpty()) {
				StringBuilder keys = new StringBuilder();
				for (Object cacheKey : cacheKeys) {
					keys.append(keys.length() > 0 ? "," : "").append(cacheKey);
				}
				append(body, "cachekeys", keys.toString());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return body.toString();
	}

	private static void append(StringBuilder body, String name, String value) throws IOException {
		if (body.length() > 0) {
			body.append('&');
		}
		// A null value is sent as an empty string.
		body.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}

	private String post(String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// A status of 400 or above counts as a failure, so error bodies are never returned.
			if (status >= 400) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// Runs on success and failure alike, freeing the connection.
			connection.disconnect();
		}
	}
}
