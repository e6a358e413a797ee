package com.ralradex.paysdk.interfaces;

import com.ralradex.paysdk.model.Order;

import java.util.List;

/**
 * Single-game init listener: told the init result and handed the paid but undelivered orders.
 */
public interface SingleGameInitCallbackListener {

	void onSdkInitFinished(int code, String msg);

	void onHandleUndeliveriedOrders(List<Order> orders);
}
