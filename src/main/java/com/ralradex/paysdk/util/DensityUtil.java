package com.ralradex.paysdk.util;

import android.content.Context;

/**
 * Screen density.
 */
public final class DensityUtil {

	private DensityUtil() {
	}

	/** The display's scale factor (pixels per dp). */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
