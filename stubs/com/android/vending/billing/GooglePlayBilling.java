package com.android.vending.billing;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google Play billing (the Play Store's in-app purchase service). It answers every
 * purchase unpaid; only test code may mark an order's purchase paid, by adding its cp order id to
 * paidOrders.
 */
public final class GooglePlayBilling {

	/** Cp order ids whose purchase is paid; only test code adds to it. */
	public static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

	/** A paid purchase: Google's order id and the token that consumes it. */
	public static final class Purchase {
		public final String orderId;
		public final String purchaseToken;

		Purchase(String orderId, String purchaseToken) {
			this.orderId = orderId;
			this.purchaseToken = purchaseToken;
		}
	}

	private GooglePlayBilling() {
	}

	/** The purchase of that order, or null when it is unpaid. */
	public static Purchase purchase(String cpOrderId) {
		if (cpOrderId == null || !paidOrders.contains(cpOrderId)) {
			return null;
		}
		return new Purchase("GPA." + cpOrderId, "token-" + cpOrderId);
	}

	/** Consumes a paid purchase, so it is owned no more; false when there is none with that token. */
	public static boolean consume(String purchaseToken) {
		return purchaseToken != null && purchaseToken.startsWith("token-")
				&& paidOrders.remove(purchaseToken.substring("token-".length()));
	}
}
