package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the game engine's helper: payCallback logs what the game's script side would receive.
 */
public class Cocos2dxHelper {
	static final String TAG = "Cocos2dxHelper";

	public static void payCallback(int result, int productIndex) {
		Log.i(TAG, "payCallback result=" + result + " productIndex=" + productIndex);
	}
}
