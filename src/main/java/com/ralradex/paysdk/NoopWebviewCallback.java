/*
 * Webview callback whose close and open handlers do nothing, for callers that need no reaction to
 * the webview.
 */
package com.ralradex.paysdk;

import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

final class NoopWebviewCallback implements GLCWebviewCallbackListener {
	@Override
	public void onCloseWebview(String webViewUrl) {
	}

	@Override
	public void onOpenWebview() {
	}
	
}
