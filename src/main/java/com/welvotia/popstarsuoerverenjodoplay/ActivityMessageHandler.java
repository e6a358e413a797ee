/*
 * Handles messages posted to the main activity's Handler. A what of 0 starts a purchase: arg1 is
 * the product index, arg2 and the bundle's "level" int go into AppConfig for analytics. The
 * purchase builds pay info from the catalog entry and opens the SDK pay view, whose results go to
 * OrderCallbackImpl. A what of 1 closes the activity and ends the process.
 */
package com.welvotia.popstarsuoerverenjodoplay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralradex.paysdk.JodoPlaySingleGameSDKManager;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.welvotia.analytics.util.AppConfig;
import com.welvotia.store.products.ProductCatalog;
import com.welvotia.store.products.ProductInfo;

import java.util.Date;

final class ActivityMessageHandler implements Handler.Callback {
	final MainActivity activity;

	ActivityMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			activity.productIndex = msg.arg1;
			AppConfig.goodSrc = msg.arg2;
			AppConfig.levelSrc = msg.getData().getInt("level");
			// The index becomes decimal text for the lookup, e.g. arg1 5 finds "5" (230Stars,
			// price 18). An index such as 7 has no entry, so no pay view opens, but the log line
			// still runs.
			ProductInfo product = ProductCatalog.getProduct(String.valueOf(activity.productIndex));
			if (product != null) {
				JodoPayInfo info = new JodoPayInfo();
				// In test pay mode every product is charged 1 instead of its catalog price.
				if (AppConfig.testPay) {
					info.setPrice(1);
				} else {
					info.setPrice(product.price);
				}
				// 固定价格
				info.setPriceFixed(true);
				// 扩展信息：商品编码
				info.setExt(product.productCode);
				// 商品名称
				info.setProductName(product.productName);
				// CP订单号
				info.setCporderid("WELVOTIA" + new Date().getTime());
				
				JodoPlaySingleGameSDKManager.showSingleGamePayView(activity, info, new OrderCallbackImpl(activity));
			}
			Log.i("analyTest", "-------from pay, index = " + activity.productIndex + "come = " + msg.arg2);
			break;
		case 1 : 
			activity.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}

		// Returning false lets the Handler go on to its own handleMessage.
		return false;
	}
}
