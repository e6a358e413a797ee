/*
 * Item click handler for the price list that PaymentLauncher.showPriceChooser shows. It carries
 * every order argument except the price. On a click it reads the amount back from the clicked
 * row's text view and starts the wallet payment through PaymentLauncher.startGooglePay with that
 * amount. It then cancels the chooser dialog it was given.
 */
package com.ralradex.paysdk.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralradex.paysdk.util.ResourceUtil;

final class PriceItemClickListener implements AdapterView.OnItemClickListener {
	PriceItemClickListener(Context context, String uid, String serverid,
			String servername, String rolename, int rolelevel,
			boolean pricefixed, String ext, String cporderid, String productname,
			String token, AlertDialog dialog) {
		this.context = context;
		this.uid = uid;
		this.serverid = serverid;
		this.servername = servername;
		this.rolename = rolename;
		this.rolelevel = rolelevel;
		this.pricefixed = pricefixed;
		this.ext = ext;
		this.cporderid = cporderid;
		this.productname = productname;
		this.token = token;
		this.dialog = dialog;
	}

	final Context context;
	final String uid;
	final String serverid;
	final String servername;
	final String rolename;
	final int rolelevel;
	final boolean pricefixed;
	final String ext;
	final String cporderid;
	final String productname;
	final String token;
	final AlertDialog dialog;

	public final void onItemClick(AdapterView adapterview, View view, int position,
			long id) {

		TextView textView = view
				.findViewById(ResourceUtil
						.getResourceId(context, "id",
								"jodoplay_gwallet_dialog_item_text"));
		// Item text has the form "CNY <amount>"
		int selectedPrice = Integer.parseInt(textView.getText().toString().split("CNY ")[1]);
		PaymentLauncher.startGooglePay(context, uid, serverid, servername, rolename, rolelevel, selectedPrice,
				pricefixed, ext, cporderid, productname, token);
		this.dialog.cancel();
	}
}
