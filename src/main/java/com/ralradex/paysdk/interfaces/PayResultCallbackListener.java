package com.ralradex.paysdk.interfaces;

/**
 * Told the result of a payment by its cp order id (JodoPlaySDKStatusCode codes).
 */
public interface PayResultCallbackListener {

	void onPayResult(String cporderid, int code, String msg);
}
