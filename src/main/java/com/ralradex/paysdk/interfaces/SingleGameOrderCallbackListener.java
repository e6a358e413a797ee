package com.ralradex.paysdk.interfaces;

/**
 * Single-game order listener: told the state of an order (JodoPlaySDKStatusCode) with its price
 * and the game's ext value.
 */
public interface SingleGameOrderCallbackListener {

	void onSingleGameOrderCallback(String cporderid, int state, int price, String ext, String msg);
}
