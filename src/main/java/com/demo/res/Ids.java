package com.demo.res;

/**
 * The demo's view and menu item ids, taken from the R that aapt makes in this package.
 */
public final class Ids {
    public static final int loginButton = R.id.loginButton;
    public static final int payButton = R.id.payButton;
    public static final int testModeButton = R.id.testModeButton;
    public static final int formalModeButton = R.id.formalModeButton;
    public static final int localModeButton = R.id.localModeButton;
    public static final int switchAccountItem = R.id.switchAccountItem;

    private Ids() {
    }
}
