package com.demo.res;

/**
 * The demo's menus, taken from the R that aapt makes in this package.
 */
public final class Menus {
    public static final int mainMenu = R.menu.main;

    private Menus() {
    }
}
