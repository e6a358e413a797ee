/*
 * Handler that turns unzip messages into UnzipCallbackListener calls on the thread of its Looper.
 * UNZIP_PROGRESS passes arg1 and arg2 to onProgressCallback. UNZIP_RESULT passes arg1 to
 * onResultCallback only for 0, 1, 2 or 99.
 */
package com.ralradex.paysdk.payment;

import android.os.Handler;
import android.os.Message;

import com.ralradex.paysdk.interfaces.UnzipCallbackListener;

final class UnzipMessageHandler extends Handler
{
	UnzipMessageHandler(UnzipCallbackListener listener)
	{
		this.listener = listener;
	}

	final UnzipCallbackListener listener;

	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == SdkEntry.UNZIP_PROGRESS)
		{
			this.listener.onProgressCallback(msg.arg1, msg.arg2);
		}
		if (msg.what == SdkEntry.UNZIP_RESULT)
		{
			switch (msg.arg1)
			{
			case 0:
				this.listener.onResultCallback(0);
				break;
			case 1:
				this.listener.onResultCallback(1);
				break;
			case 2:
				this.listener.onResultCallback(2);
				break;
			case 99:
				this.listener.onResultCallback(99);
				break;
			default:
				break;
			}
		}
	}
}
