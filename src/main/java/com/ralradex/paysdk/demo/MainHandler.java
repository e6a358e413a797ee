package com.ralradex.paysdk.demo;

import android.os.Handler;
import android.os.Looper;

/**
 * The demo activity's handler on the main looper; nothing sends to it.
 */
final class MainHandler extends Handler {

    MainHandler(MainActivity activity) {
        super(Looper.getMainLooper());
    }
}
