/*
 * Shows the role-loaded result as a short toast on the main looper, over the activity reached
 * through the CpLoginCallback it was built with.
 */
package com.ralradex.paysdk.demo;

import android.widget.Toast;

import com.ralradex.paysdk.interfaces.RoleLoadedCallbackListener;
import com.ralradex.paysdk.util.ThreadUtil;

/**
 * Shows the result of the role-loaded notice as a toast.
 */
final class RoleLoadedCallback implements RoleLoadedCallbackListener {

    private final CpLoginCallback callback;

    RoleLoadedCallback(CpLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRoleLoadedFinished(final int statusCode, final String message) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // callback.activity is read when the toast runs, and a null message is shown as
                // "null".
                Toast.makeText(callback.activity, "角色上报结果:" + statusCode + "," + message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
