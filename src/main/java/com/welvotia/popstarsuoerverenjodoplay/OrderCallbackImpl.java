/*
 * Receives order outcomes from the pay SDK for a purchase started by ActivityMessageHandler and
 * turns them into MainActivity.onPayResult codes. State 6 maps to success, 7 to cancel and 8 to
 * failure. State 9 asks the player to retry, and 11 and unknown states are ignored. On success the
 * delivery acknowledgement is sent even when crediting is skipped.
 */
package com.welvotia.popstarsuoerverenjodoplay;

import android.widget.Toast;

import com.ralradex.paysdk.JodoPlaySingleGameSDKManager;
import com.ralradex.paysdk.interfaces.SingleGameOrderCallbackListener;

final class OrderCallbackImpl implements
		SingleGameOrderCallbackListener {
	final MainActivity activity;

	OrderCallbackImpl(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSingleGameOrderCallback(String cporderid, int state, int price, String ext, String msg) {
		switch (state) {
		// 订单成功，发货
		case 6:
			System.out.println("订单成功");
			System.out.println("发货!cporderid:" + cporderid + ", price:"
					+ price + ", ext:" + ext + ", msg:" + msg);
			// 同一订单只发放一次
			if(!cporderid.equals(activity.lastCpOrderId)){
				// Only the latest order id is kept, so a repeat callback for that id skips
				// onPayResult but still acknowledges delivery below.
				activity.lastCpOrderId = cporderid;
				activity.onPayResult(1);
			}
			JodoPlaySingleGameSDKManager.singleGameNoticeDeliverySuccess(
					activity, cporderid);
			break;
		// 订单失败，按取消处理
		case 7:
			// State 7 becomes result 3, so the player sees "cancel" and no payfail analytics event
			// is sent.
			activity.onPayResult(3);
			System.out.println("订单失败");
			break;
		// 支付异常，按失败处理
		case 8:
			// State 8 becomes result 2, which shows "failed" and records payfail analytics.
			activity.onPayResult(2);
			System.out.println("订单支付异常");
			break;
		// 支付状态需要重新确认
		case 9:
			System.out.println("支付状态需要重新确认，请引导玩家重新点击支付按钮，sdk会重新确认支付状态");
			Toast.makeText(activity, "Please try again!", Toast.LENGTH_SHORT).show();

			break;
		// 该订单之前已经发货
		case 11:
			System.out.println("订单在之前已发货，无需处理");
			break;

		default:
			break;
		}
	}

}
