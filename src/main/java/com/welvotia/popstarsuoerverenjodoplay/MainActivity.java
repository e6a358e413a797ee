/*
 * The game activity starts the pay SDK with itself as the init listener. It publishes a Handler
 * backed by ActivityMessageHandler as AppConfig.mainHandler, so purchase and exit requests arrive
 * as messages. OrderCallbackImpl reports order outcomes to onPayResult, which notifies the game
 * engine, analytics and the player. The SDK hands any orders left undelivered to
 * onHandleUndeliveriedOrders.
 */
package com.welvotia.popstarsuoerverenjodoplay;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.ralradex.paysdk.JodoPlaySingleGameSDKManager;
import com.ralradex.paysdk.interfaces.SingleGameInitCallbackListener;
import com.ralradex.paysdk.model.Order;
import com.welvotia.analytics.util.Analytics;
import com.welvotia.analytics.util.AppConfig;
import com.welvotia.store.boosters.BoosterRegistry;
import com.welvotia.store.products.ProductCatalog;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity implements SingleGameInitCallbackListener{
	/**
	 * OrderCallbackImpl compares each successful order with this id so the same order is credited
	 * once in a row.
	 */
	protected String lastCpOrderId;//上一个订单id
	/**
	 * Set by ActivityMessageHandler when a purchase starts; onPayResult and PayCallbackRunnable
	 * read it later.
	 */
	protected int productIndex;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		JodoPlaySingleGameSDKManager.initSingleGameSDK(this, this);
		// Replaces the application context stored by GameApplication; onPayResult casts
		// AppConfig.context to Cocos2dxActivity, so it must hold this activity.
		AppConfig.context = this;
		handler = new Handler(new ActivityMessageHandler(this));
		AppConfig.mainHandler = handler;
		BoosterRegistry.initBoosters();
		
		Analytics.init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Analytics.onResume();
	}
	
	@Override
	public void onSdkInitFinished(int code, String msg) {
		// A code of 0 means the SDK started; other codes are only logged.
		if (code == 0) {
			System.out.println("SDK初始化成功");
		} else {
			System.out.println("SDK初始化失败");
		}
	}
	
	// 支付结果：1成功，2失败，3取消
	void onPayResult(int result) {
		// Any result other than 1, 2 or 3 leaves this empty, yet payCount, SDKpay and an empty
		// toast still run.
		String mesageString = "";
		// Success queues PayCallbackRunnable on the GL thread so the engine credits the product.
		if (result == 1) {
			((Cocos2dxActivity)AppConfig.context).runOnGLThread(new PayCallbackRunnable(this));
			Analytics.payEx2(String.valueOf(productIndex), AppConfig.goodSrc, AppConfig.levelSrc);
			// getProduct returns null for an index with no catalog entry, which would throw here.
			// ActivityMessageHandler opens the pay view only when the entry exists.
			mesageString = "Payment[" + ProductCatalog.getProduct(String.valueOf(productIndex)).productName + "] success!";
		} else if (result == 2) {
			Analytics.payfailEx2(String.valueOf(productIndex), AppConfig.goodSrc, AppConfig.levelSrc);
			mesageString = "Payment[" + ProductCatalog.getProduct(String.valueOf(productIndex)).productName + "] failed!";
		} else if (result == 3) {
			mesageString = "Payment[" + ProductCatalog.getProduct(String.valueOf(productIndex)).productName + "] cancel!";
		}
		Analytics.payCount(result);
		Analytics.SDKpay(productIndex, AppConfig.goodSrc, result);
		Toast.makeText(this, mesageString, Toast.LENGTH_SHORT).show();
	}
	
	//发货
	@Override
	public void onHandleUndeliveriedOrders(List orders) {
		// Each pending order is confirmed to the SDK by its cporderid. Here this only logs and
		// acknowledges; it does not run onPayResult.
		if (!orders.isEmpty()) {
			for (int i = 0; i < orders.size(); i++) {
				Order order = (Order) orders.get(i);
				order.getOrderid();
				String cporderid = order.getCporderid();
				int price = order.getPrice();
				System.out.println("发货!cporderid:" + cporderid + "--price:"
						+ price);
				JodoPlaySingleGameSDKManager.singleGameNoticeDeliverySuccess(AppConfig.context, cporderid);
			}
			System.out.println("未发货订单已全部补发！");
		} else {
			System.out.println("没有未发货订单");
		}
	}

	
}
