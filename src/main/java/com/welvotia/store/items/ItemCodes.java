/*
 * A static table of item code strings by index, copied into a map from Integer index to the same
 * string when the class loads.
 */
package com.welvotia.store.items;

import java.util.HashMap;

public final class ItemCodes {
	/**
	 * The array is sized from this once, at class load; changing it later does not resize codes.
	 */
	public static int codeCount = 9;
	public static String[] codes = new String[codeCount];
	public static HashMap codeMap = new HashMap();

	static {
		// Index 0 is a single space, so named codes run from 1 to 8.
		codes[0] = " ";
		codes[1] = "magicx5";
		codes[2] = "cheapgifx1";
		codes[3] = "colorx5";
		codes[4] = "starx5";
		codes[5] = "colorx1";
		codes[6] = "bomberx1";
		codes[7] = "magicx1";
		codes[8] = "starx100";

		for (int i = 0; i < codes.length; i++) {
			codeMap.put(i, codes[i]);
		}
	}
	
}
