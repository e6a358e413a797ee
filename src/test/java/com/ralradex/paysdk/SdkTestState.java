package com.ralradex.paysdk;

import com.ralradex.paysdk.core.SdkCallbackHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The SDK holder is static and outlives a test: each test starts with no listeners and not logged in. */
public final class SdkTestState {
	public static void reset() {
		try {
			for (Field f : SdkCallbackHolder.class.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, f.getType() == boolean.class ? (Object) false : null);
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
}
