package com.ralradex.paysdk.webviews.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ralradex.paysdk.webviews.host.WebPageHost;

/**
 * The object a page's JavaScript calls as window.JodoPlay: close() closes the page's screen.
 */
public class Base_Webview_Js_Interface {

	/** The name under which pages reach this object. */
	public static final String NAME = "JodoPlay";

	private final Activity activity;
	private final WebPageHost host;

	public Base_Webview_Js_Interface(Activity activity, WebPageHost host) {
		this.activity = activity;
		this.host = host;
	}

	/** Called by the page (on the WebView's JavaScript thread); the screen closes on the UI thread. */
	@JavascriptInterface
	public void close() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				host.close();
			}
		});
	}
}
