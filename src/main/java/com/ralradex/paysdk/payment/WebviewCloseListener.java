/*
 * Webview callback that PaymentLauncher.launchPayPage passes when the pay page opens in
 * JodoWebviewActivity. It keeps the trimmed order fields. When the webview closes, it starts
 * CheckPayResultService with them, but only if SdkCallbackHolder has a pay callback or pay
 * listener to deliver the result to. Opening the webview does nothing.
 */
package com.ralradex.paysdk.payment;

import android.content.Context;

import com.ralradex.paysdk.CheckPayResultService;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

final class WebviewCloseListener implements GLCWebviewCallbackListener {
	WebviewCloseListener(Context context, String cporderid, String uid, String serverid,
			String servername, String rolename, int rolelevel, int price,
			boolean pricefixed, String ext, String productname, String token) {
		this.context = context;
		this.cporderid = cporderid;
		this.uid = uid;
		this.serverid = serverid;
		this.servername = servername;
		this.rolename = rolename;
		this.rolelevel = rolelevel;
		this.price = price;
		this.pricefixed = pricefixed;
		this.ext = ext;
		this.productname = productname;
		this.token = token;
	}

	final Context context;
	final String cporderid;
	final String uid;
	final String serverid;
	final String servername;
	final String rolename;
	final int rolelevel;
	final int price;
	final boolean pricefixed;
	final String ext;
	final String productname;
	final String token;

	@Override
	public void onOpenWebview() {

	}

	@Override
	public void onCloseWebview(String url) {
		if ((SdkCallbackHolder.hasPayCallback())
				|| (SdkCallbackHolder.hasPayListener())) {
			CheckPayResultService.call(this.context,
					this.cporderid, this.uid, this.serverid,
					this.servername, this.rolename,
					this.rolelevel, this.price,
					this.pricefixed, this.ext, this.productname, this.token, null, null);
		}
	}
}
