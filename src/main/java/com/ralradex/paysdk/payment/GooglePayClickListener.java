/*
 * Button handler for the wallet option in the payment chooser dialog that PaymentLauncher.pay
 * builds. It stores every order argument when it is constructed. On click it passes them to
 * PaymentLauncher.showPriceChooser. If that call throws, it passes the same arguments to
 * PaymentLauncher.launchPayPage, so a failure on the wallet path still opens the regular payment
 * page.
 */
package com.ralradex.paysdk.payment;

import android.content.Context;
import android.content.DialogInterface;

final class GooglePayClickListener implements
		DialogInterface.OnClickListener {
	GooglePayClickListener(Context context, String uid, String serverid,
			String servername, String rolename, int rolelevel, int price,
			boolean pricefixed, String ext, String cporderid, String productname,
			String token) {
		this.context = context;
		this.uid = uid;
		this.serverid = serverid;
		this.servername = servername;
		this.rolename = rolename;
		this.rolelevel = rolelevel;
		this.price = price;
		this.pricefixed = pricefixed;
		this.ext = ext;
		this.cporderid = cporderid;
		this.productname = productname;
		this.token = token;
	}

	final Context context;
	final String uid;
	final String serverid;
	final String servername;
	final String rolename;
	final int rolelevel;
	final int price;
	final boolean pricefixed;
	final String ext;
	final String cporderid;
	final String productname;
	final String token;

	public final void onClick(DialogInterface dialog, int which) {
		try {
			PaymentLauncher.showPriceChooser(context, uid, serverid,
					servername, rolename, rolelevel, price, pricefixed, ext,
					cporderid, productname, token);
		} catch (Exception e) {
			PaymentLauncher.launchPayPage(context, uid, serverid,
					servername, rolename, rolelevel, price, pricefixed, ext,
					cporderid, productname, token);
		}
	}
}
