package com.ralradex.paysdk.payment;

import android.os.Handler;
import android.os.Message;

/**
 * Main-thread handler that updates the overlay from what=200 progress messages. It removes the
 * overlay once done equals total, or on a what=201 failure with arg1 99.
 */
final class ProgressHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == SdkEntry.UNZIP_PROGRESS) {
            int done = msg.arg1;
            int total = msg.arg2;
            // Integer percent, e.g. 3 of 8 entries gives 37.
            int percent = done * 100 / total;
            ObbUnzipper.progressBar.setProgress(percent);
            ObbUnzipper.tipView.setText("Loading... " + percent + "%");
            if (done == total) {
                ObbUnzipper.windowManager.removeView(ObbUnzipper.floatView);
            }
        }
        if (msg.what == SdkEntry.UNZIP_RESULT) {
            if (msg.arg1 == 99 && ObbUnzipper.floatView.getParent() != null) {
                ObbUnzipper.windowManager.removeView(ObbUnzipper.floatView);
            }
        }
    }
}
