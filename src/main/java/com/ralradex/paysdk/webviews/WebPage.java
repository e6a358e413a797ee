package com.ralradex.paysdk.webviews;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralradex.paysdk.webviews.host.WebPageHost;
import com.ralradex.paysdk.webviews.js.Base_Webview_Js_Interface;

/**
 * A web page in a WebView with the SDK's JavaScript object; it passes the page's title to the
 * host (which follows it when its flags say so) and runs the given JavaScript (code or file) on
 * every page loaded.
 */
public class WebPage {

	private final WebView webView;

	public WebPage(Context context, Base_Webview_Js_Interface jsObj, int flags, final WebPageHost host,
			final String allPageJsCode, final String allPageLoadJsFileUrl, int pageType, boolean showBackGame) {
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(jsObj, Base_Webview_Js_Interface.NAME);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (allPageJsCode != null) {
					view.evaluateJavascript(allPageJsCode, null);
				}
				if (allPageLoadJsFileUrl != null) {
					view.evaluateJavascript("var s=document.createElement('script');s.src='" + allPageLoadJsFileUrl
							+ "';document.body.appendChild(s);", null);
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				host.setWebTitle(title);
			}
		});
	}

	public View getView() {
		return webView;
	}

	public void load(String url) {
		webView.loadUrl(url);
	}

	/** Goes back in the page history; false when there is none. */
	public boolean handleBack() {
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
}
