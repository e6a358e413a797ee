package com.demo.res;

/**
 * The demo's layouts, taken from the R that aapt makes in this package.
 */
public final class Layouts {
    public static final int mainActivity = R.layout.demo_main;

    private Layouts() {
    }
}
