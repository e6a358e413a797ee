package com.ralradex.paysdk.wallet;

import android.content.Context;

/**
 * Restarts a Google Wallet purchase (the server answered "-3").
 */
public final class GooglePayService {

	private GooglePayService() {
	}

	/** Opens the purchase screen again for the order; its ext is that of the current purchase. */
	public static void startPayment(Context context, String cpOrderId, String uid, String serverId, String serverName,
			String roleName, int roleLevel, int price, boolean priceFixed, String productName, String token,
			String gwOrderId) {
		GooglePayActivity.launch(context, cpOrderId, uid, serverId, serverName, roleName, roleLevel, price,
				priceFixed, GooglePayHelper.getExt(), productName, token);
	}
}
