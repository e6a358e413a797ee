/*
 * Carries the context, pay info and order callback for one order together. The values are fixed
 * when it is built, since there are no setters, and nothing here checks them for null.
 */
package com.ralradex.paysdk.payment;

import android.content.Context;

import com.ralradex.paysdk.interfaces.SingleGameOrderCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;

public final class OrderContext {

    private Context context;

    private JodoPayInfo payInfo;

    private SingleGameOrderCallbackListener callback;

    public OrderContext(Context context, JodoPayInfo payInfo, SingleGameOrderCallbackListener callback) {
        this.context = context;
        this.payInfo = payInfo;
        this.callback = callback;
    }

    public final Context getContext() {
        return context;
    }

    public final JodoPayInfo getPayInfo() {
        return payInfo;
    }

    public final SingleGameOrderCallbackListener getCallback() {
        return callback;
    }
}
