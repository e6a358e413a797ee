/*
 * Maps a verification result to the task's callback. Failure and error codes call onVerifyFailed.
 * A success code calls onVerified only when the message is exactly "ok". Any other code calls
 * neither method.
 */
package com.ralradex.paysdk.demo;

import com.ralradex.paysdk.result.ResultCodes;
import com.ralradex.paysdk.result.ResultListener;

final class VerifyResultHandler implements ResultListener {

    final CpLoginTask task;

    VerifyResultHandler(CpLoginTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(int code, String message) {
        if (ResultCodes.failure.equals(code)) {
            task.callback.onVerifyFailed();
        } else if (ResultCodes.error.equals(code)) {
            task.callback.onVerifyFailed();
        } else if (ResultCodes.success.equals(code)) {
            try {
                // A null message throws here; the catch below turns that into a failed
                // verification.
                if (message.equals("ok")) {
                    task.callback.onVerified();
                } else {
                    task.callback.onVerifyFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                task.callback.onVerifyFailed();
            }
        }
    }
}
