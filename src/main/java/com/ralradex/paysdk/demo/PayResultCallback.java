/*
 * Shows each payment result the SDK reports as a short toast over the demo activity, made on the
 * main looper whatever thread reports the result.
 */
package com.ralradex.paysdk.demo;

import android.widget.Toast;

import com.ralradex.paysdk.interfaces.PayResultCallbackListener;
import com.ralradex.paysdk.util.ThreadUtil;

/**
 * Shows the result of a payment as a toast.
 */
final class PayResultCallback implements PayResultCallbackListener {

    private final MainActivity activity;

    PayResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayResult(final String cporderid, final int code, final String msg) {
        // Toasts must be made on the main looper, so the final parameters are captured by this
        // runnable.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null msg is shown as the text "null".
                Toast.makeText(activity, "支付结果:" + cporderid + ",code=" + code + "," + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
