/*
 * Runs ObbUnzipper.unzipEntries on the thread that checkAndStart starts, passing the caller's
 * result handler.
 */
package com.ralradex.paysdk.payment;

import android.os.Handler;

final class UnzipRunnable implements Runnable {

    final Handler progressHandler;


    UnzipRunnable(Handler handler) {
        progressHandler = handler;
    }

    @Override
    public final void run() {
        ObbUnzipper.unzipEntries(progressHandler);
    }
}
