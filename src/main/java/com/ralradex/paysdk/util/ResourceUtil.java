package com.ralradex.paysdk.util;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's own package.
 */
public final class ResourceUtil {

	private ResourceUtil() {
	}

	/** The resource id, or 0 when there is no such resource. */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The string resource of that name, or defaultValue when there is none. */
	public static String getString(Context context, String name, String defaultValue) {
		int id = getResourceId(context, "string", name);
		return id == 0 ? defaultValue : context.getString(id);
	}
}
