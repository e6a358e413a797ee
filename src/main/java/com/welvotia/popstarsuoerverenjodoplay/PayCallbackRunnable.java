/*
 * Queued on the Cocos2d-x GL thread to report a successful payment (code 1) to the engine. It uses
 * the product index as it stands when run executes.
 */
package com.welvotia.popstarsuoerverenjodoplay;

import org.cocos2dx.lib.Cocos2dxHelper;

final class PayCallbackRunnable implements Runnable {
	final MainActivity activity;

	PayCallbackRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Cocos2dxHelper.payCallback(1, activity.productIndex);
	}

}
