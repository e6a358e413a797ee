package com.ralradex.paysdk.wallet;

import android.app.Activity;

import com.android.vending.billing.GooglePlayBilling;
import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.util.ThreadUtil;

/**
 * Holds the Google Wallet purchase in progress (its order, screen and billing purchase) and ends
 * it: consumed and reported as paid, or reported as failed.
 */
public final class GooglePayHelper {

	private static Activity activity;
	private static String cpOrderId;
	private static int price;
	private static String ext;
	private static GooglePlayBilling.Purchase purchase;

	private GooglePayHelper() {
	}

	/** A purchase screen opens for the order; a screen still open for an earlier one is closed. */
	static synchronized void start(Activity screen, String orderId, int orderPrice, String orderExt) {
		if (activity != null && activity != screen) {
			activity.finish();
		}
		activity = screen;
		cpOrderId = orderId;
		price = orderPrice;
		ext = orderExt;
		purchase = null;
	}

	static synchronized void setPurchase(GooglePlayBilling.Purchase paid) {
		purchase = paid;
	}

	static synchronized String getExt() {
		return ext;
	}

	/** Consumes the paid purchase at Google Play and reports the result (3, 6 or 11) to the game. */
	public static void consumeProduct(String cpOrderId, int price, String extOrProductName, int resultCode, String msg) {
		GooglePlayBilling.Purchase paid;
		synchronized (GooglePayHelper.class) {
			paid = purchase;
		}
		if (paid != null) {
			GooglePlayBilling.consume(paid.purchaseToken);
		}
		end();
		SdkCallbackHolder.notifyOrderResult(cpOrderId, resultCode, price, extOrProductName, msg);
	}

	/** Reports the current order as failed (4 in local mode, else 7) and ends the purchase. */
	public static void finishWithFailure() {
		String orderId;
		int orderPrice;
		String orderExt;
		synchronized (GooglePayHelper.class) {
			orderId = cpOrderId;
			orderPrice = price;
			orderExt = ext;
		}
		end();
		int code = SdkConfig.GameConfig.isLocalMode() ? JodoPlaySDKStatusCode.ORDER_FAILED
				: JodoPlaySDKStatusCode.SINGLE_GAME_ORDER_FAILED;
		SdkCallbackHolder.notifyOrderResult(orderId, code, orderPrice, orderExt, "paid failed");
	}

	/** Closes the purchase screen (on the main looper) and forgets the purchase. */
	private static synchronized void end() {
		final Activity screen = activity;
		activity = null;
		cpOrderId = null;
		price = 0;
		ext = null;
		purchase = null;
		if (screen != null) {
			ThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					screen.finish();
				}
			});
		}
	}
}
