/*
 * Handles the outcome of the CP login check. On success it shows a toast, reveals the pay button
 * and reports the role to the SDK with a RoleLoadedCallback. On failure it only shows a toast.
 */
package com.ralradex.paysdk.demo;

import android.view.View;
import android.widget.Toast;

import com.ralradex.paysdk.JodoSdk;

final class CpLoginCallback implements VerifyResultListener {

    final MainActivity activity;

    CpLoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVerified() {
        Toast.makeText(activity, "Acme verify接口通过，CP登录成功", Toast.LENGTH_SHORT).show();
        activity.payButton.setVisibility(View.VISIBLE);
        JodoSdk.onRoleLoaded(activity, "987", "降龙", "阿隆索", 14, new RoleLoadedCallback(this));
    }

    @Override
    public final void onVerifyFailed() {
        Toast.makeText(activity, "Acme verify接口不通过，CP登录失败", Toast.LENGTH_SHORT).show();
    }
}
