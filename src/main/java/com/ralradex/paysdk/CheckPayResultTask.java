/*
 * Turns a payment check response into a result code and message, then delivers it. In local mode
 * the response is a bare status string; otherwise it is JSON with a state object and an optional
 * data object. When googleOrder is null, the outcome goes to the SdkCallbackHolder listeners. When
 * googleOrder is set, success codes consume the product through GooglePayHelper and other codes
 * finish with failure. A "-3" response with a Google order restarts the Google Play purchase with
 * the same order details and reports nothing.
 */
package com.ralradex.paysdk;

import android.content.Context;
import android.util.Log;

import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.wallet.GooglePayHelper;
import com.ralradex.paysdk.wallet.GooglePayService;

import org.json.JSONObject;

final class CheckPayResultTask implements Runnable {
	final CheckPayResultService service;
	final String cpOrderId;
	final String uid;
	final String serverId;
	final String serverName;
	final String roleName;
	final int roleLevel;
	final int price;
	final String productName;
	final String token;
	final Context context;
	final String responseJson;
	final String googleOrder;
	final String gwOrderId;
	final boolean priceFixed;
	
	CheckPayResultTask(CheckPayResultService service, String responseJson, String googleOrder, String cpOrderId, 
			String uid, String serverId, String serverName, String roleName,
			int roleLevel, int price, boolean isPriceFixed, String productName, String token, String gwOrderId, Context context) {
		this.service = service;
		this.responseJson = responseJson;
		this.googleOrder = googleOrder;
		this.cpOrderId = cpOrderId;
		this.uid = uid;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.price = price;
		this.priceFixed = isPriceFixed;
		this.productName = productName;
		this.token = token;
		this.gwOrderId = gwOrderId;
		this.context = context;
	}

	public void run() {
		// Local-mode mapping: "0" gives 3 with "paid success", "1" gives 4 with "paid failed", and
		// any other string keeps 5 with "unknown error".
		if (SdkConfig.GameConfig.isLocalMode()) {
			String msg = "unknown error";
			int resultCode = 5;
			if ("0".equals(responseJson)) {
				resultCode = 3;
				msg = "paid success";
			} else if ("1".equals(responseJson)) {
				resultCode = 4;
				msg = "paid failed";
			} else if (responseJson.equals("-3")) {
			    // -3: restart the Google Play payment
			    if (googleOrder != null) {
			    	GooglePayService.startPayment(context, cpOrderId, uid, serverId,
		                    serverName, roleName, roleLevel, price, 
		                    priceFixed, productName, token, gwOrderId);
			   
			        return;
			    }
			}
			// A "-3" response without a Google order falls through to here and is reported as 5.
			if (googleOrder == null) {
			    SdkCallbackHolder.notifyPayResult(cpOrderId, resultCode, msg);
			} else {
	            Log.d(CheckPayResultService.TAG, "check result: " + resultCode);
			    // Only code 3 consumes the product, using this task's own cpOrderId, price and
			    // productName.
			    if (3 == resultCode) {
			        GooglePayHelper.consumeProduct(cpOrderId, price, productName, resultCode, msg);
			    } else {
			        GooglePayHelper.finishWithFailure();
			    }
			}
		} else {
			// These defaults mean a missing or unparsable state leaves oCode at -1, which matches
			// no branch below and yields 8 with "unknown error".
			int oCode = -1;
			String oMsg = "";
			String cporderid = null;
			int price = -1;
			String ext = "";
			// A parse failure is only printed. Values read before the failure are kept, and the
			// rest keep their defaults.
			try {
				JSONObject json = new JSONObject(responseJson);
				if (json.has("state")) {
					JSONObject eobj = json.getJSONObject("state");
					if (eobj.has("code")) {
						oCode = eobj.getInt("code");
						oMsg = eobj.getString("msg");
						System.out.println("code=" + oCode + ",msg=" + oMsg);
					}
				}

				if (json.has("data")) {
					JSONObject eobj = json.getJSONObject("data");
					if (eobj.has("cporderid"))
						cporderid = eobj.getString("cporderid");
					if (eobj.has("price"))
						price = eobj.getInt("price");
					if (eobj.has("ext"))
						ext = eobj.getString("ext");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			int resultCode = 8;
			String msg = "unknown error";
			// Example: {"state":{"code":1000,"msg":"declined"}} gives 7 with "paid failed,
			// reason:declined"; code 0 gives 6, and code 1006 gives 11.
			if (oCode == 0) {
				resultCode = 6;
				msg = "paid success";
			} else if (oCode == 1000) {
			    // "-3": restart the Google Play payment
			    if (oMsg.equals("-3")) {
			        if (googleOrder != null) {
			            // this.price is needed because the local price variable holds the value
			            // parsed from the response data.
			            GooglePayService.startPayment(context, cpOrderId, uid, serverId,
	                        serverName, roleName, roleLevel, this.price, 
	                        priceFixed, productName, token, gwOrderId);
			            
	                    return;
			        }
			    }
				// Reached for code 1000 with any message other than "-3", and also for "-3" when
				// there is no Google order.
				resultCode = 7;
				msg = "paid failed, reason:" + oMsg;
			} else if (oCode == 1006) {
				resultCode = 11;
				msg = "already deliveried before, no need to delivery again, reason:" + oMsg;
			}

			// 支付完成回调
			if (googleOrder == null) {
			    // The listener path uses the task's own order id and price, not the values parsed
			    // from the response.
			    SdkCallbackHolder.notifyOrderResult(cpOrderId, resultCode, this.price, productName, msg);
            } else {
                Log.d(CheckPayResultService.TAG, "check result: " + resultCode);
                if (6 == resultCode || 11 == resultCode) {
                    // Both 6 and 11 count as success here. The consume call takes cporderid, price
                    // and ext from the response data, so if data lacks them they arrive as null,
                    // -1 or an empty string.
                    GooglePayHelper.consumeProduct(cporderid, price, ext, resultCode, msg);
                } else {
                    GooglePayHelper.finishWithFailure();
                }
            }
		}
	}
}
