package com.ralradex.paysdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralradex.paysdk.api.SdkUrlProvider;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.net.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Background service that asks the server for the result of a payment and hands the answer to
 * CheckPayResultTask, which reports it to the game (or finishes a Google Play purchase).
 */
public class CheckPayResultService extends IntentService {

	static String TAG = "CheckPayResultService";

	/** Starts the check; the extras are those CheckPayResultStarter writes. */
	public static void call(Context context, String cporderid, String uid, String serverid,
			String servername, String rolename, int rolelevel, int price, boolean priceFixed,
			String ext, String productName, String token, String gwOrderId, String gwResultToken) {
		new CheckPayResultStarter(context, cporderid, uid, serverid, servername, rolename, rolelevel,
				price, priceFixed, ext, productName, token, gwOrderId, gwResultToken).run();
	}

	public CheckPayResultService() {
		super("CheckPayResultService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String cporderid = intent.getStringExtra("cporderid");
		String uid = intent.getStringExtra("uid");
		int price = intent.getIntExtra("price", 0);
		String ext = intent.getStringExtra("ext");
		String productName = intent.getStringExtra("productName");
		String token = intent.getStringExtra("token");
		String gwOrderId = intent.getStringExtra("gw_order_id");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cpid", SdkConfig.GameConfig.getCpId()));
		params.add(new BasicNameValuePair("gameid", SdkConfig.GameConfig.getGameId()));
		params.add(new BasicNameValuePair("cporderid", cporderid));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("price", String.valueOf(price)));
		params.add(new BasicNameValuePair("ext", ext));
		params.add(new BasicNameValuePair("productName", productName));
		params.add(new BasicNameValuePair("gw_order_id", gwOrderId));
		params.add(new BasicNameValuePair("gw_result_token", intent.getStringExtra("gw_result_token")));
		// An unanswered request gives "": CheckPayResultTask maps it to the unknown result (5 or 8).
		String response = "";
		try {
			response = HttpClient.create(this, SdkUrlProvider.getCheckPayUrl(this), params, null).execute();
		} catch (Exception e) {
			Log.w(TAG, "check pay request failed", e);
		}
		Log.d(TAG, "check pay answer: " + response);
		// A gw_order_id marks a Google Play order; without one the result goes straight to the game.
		new CheckPayResultTask(this, response, gwOrderId, cporderid, uid, intent.getStringExtra("serverid"),
				intent.getStringExtra("servername"), intent.getStringExtra("rolename"),
				intent.getIntExtra("rolelevel", 0), price, intent.getBooleanExtra("priceFixed", false),
				productName, token, gwOrderId, this).run();
	}
}
