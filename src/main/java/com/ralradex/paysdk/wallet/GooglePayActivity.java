/*
 * Screen that runs one Google Play billing purchase for a game order. launch packs the order
 * fields into the intent, and onCreate reads them back and registers the order with
 * GooglePayHelper. It then asks billing for the purchase: with none, the helper reports failure
 * and closes the screen; with one, the purchase is stored in the helper and CheckPayResultService
 * gets every order field plus the billing order id and purchase token.
 */
package com.ralradex.paysdk.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.GooglePlayBilling;
import com.ralradex.paysdk.CheckPayResultService;

/**
 * The Google Wallet purchase screen: asks Google Play billing for the order's purchase; an unpaid
 * one ends the order as failed, a paid one goes to the server check (CheckPayResultService).
 */
public class GooglePayActivity extends Activity {

	public static void launch(Context context, String cporderid, String uid, String serverid, String servername,
			String rolename, int rolelevel, int price, boolean priceFixed, String ext, String productname, String token) {
		Intent intent = new Intent(context, GooglePayActivity.class);
		// The extra keys must match the names onCreate reads back; productname is stored under
		// "productName".
		intent.putExtra("cporderid", cporderid);
		intent.putExtra("uid", uid);
		intent.putExtra("serverid", serverid);
		intent.putExtra("servername", servername);
		intent.putExtra("rolename", rolename);
		intent.putExtra("rolelevel", rolelevel);
		intent.putExtra("price", price);
		intent.putExtra("priceFixed", priceFixed);
		intent.putExtra("ext", ext);
		intent.putExtra("productName", productname);
		intent.putExtra("token", token);
		// A restart comes from CheckPayResultService, which is no Activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String cporderid = intent.getStringExtra("cporderid");
		int price = intent.getIntExtra("price", 0);
		String ext = intent.getStringExtra("ext");
		// start has to come first, because it records this screen and the order that
		// finishWithFailure and consumeProduct later report and close; it also closes a screen
		// still open for an earlier order.
		GooglePayHelper.start(this, cporderid, price, ext);
		GooglePlayBilling.Purchase purchase = GooglePlayBilling.purchase(cporderid);
		if (purchase == null) {
			GooglePayHelper.finishWithFailure();
			return;
		}
		// The purchase stays in the helper so that consumeProduct can consume it once the server
		// has answered.
		GooglePayHelper.setPurchase(purchase);
		CheckPayResultService.call(this, cporderid, intent.getStringExtra("uid"), intent.getStringExtra("serverid"),
				intent.getStringExtra("servername"), intent.getStringExtra("rolename"),
				intent.getIntExtra("rolelevel", 0), price, intent.getBooleanExtra("priceFixed", false), ext,
				intent.getStringExtra("productName"), intent.getStringExtra("token"), purchase.orderId,
				purchase.purchaseToken);
	}
}
