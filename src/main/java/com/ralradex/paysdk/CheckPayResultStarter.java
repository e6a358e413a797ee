/*
 * Packs one purchase's order, role, price and gateway details into a Bundle and starts
 * CheckPayResultService with it. The constructor only stores the values and nothing is sent until
 * run is called, so the object can be handed to a handler or thread and run later.
 */
package com.ralradex.paysdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class CheckPayResultStarter implements Runnable {

	final Context context;
	final String cpOrderId;
	final String uid;
	final String serverId;
	final String serverName;
	final String roleName;
	final int roleLevel;
	final int price;
	final String productName;
	final String token;
	final String ext;
	final String gwOrderId;
	final String gwResultToken;
	final boolean priceFixed;
	
	/**
	 * The parameter order differs from the field order: isPriceFixed comes right after price, and
	 * ext comes before productName. Callers must pass the arguments in exactly this order.
	 */
	CheckPayResultStarter(Context context, String cpOrderId, String uid, String serverId,
			String serverName, String roleName, int roleLevel, int price, boolean isPriceFixed,
			String ext, String productName, String token, String gwOrderId, String gwResultToken) {
		this.context = context;
		this.cpOrderId = cpOrderId;
		this.uid = uid;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.price = price;
		this.priceFixed = isPriceFixed;
		this.ext = ext;
		this.productName = productName;
		this.token = token;
		this.gwOrderId = gwOrderId;
		this.gwResultToken = gwResultToken;
	}

	public void run() {
		Intent intent = new Intent(context, CheckPayResultService.class);
		Bundle bundle = new Bundle();
		// Anything that reads this Intent must use these exact keys. A mismatched key reads back
		// as null, or as the default value for the int and boolean extras.
		bundle.putString("cporderid", cpOrderId);
		bundle.putString("uid", uid);
		bundle.putString("serverid", serverId);
		bundle.putString("servername", serverName);
		bundle.putString("rolename", roleName);
		bundle.putInt("rolelevel", roleLevel);
		bundle.putInt("price", price);
		bundle.putBoolean("priceFixed", priceFixed);
		bundle.putString("ext", ext);
		bundle.putString("productName", productName);
		bundle.putString("token", token);
		bundle.putString("gw_order_id", gwOrderId);
		bundle.putString("gw_result_token", gwResultToken);
		intent.putExtras(bundle);
		context.startService(intent);
	}
}
