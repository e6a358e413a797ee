package com.ralradex.paysdk;

import com.ralradex.paysdk.core.SdkCallbackHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The SDK holder and the count of login screens are static and outlive a test: each test starts with no
 * listeners, not logged in and no login screen.
 */
public final class SdkTestState {
	public static void reset() {
		try {
			for (Field f : SdkCallbackHolder.class.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, f.getType() == boolean.class ? (Object) false : null);
				}
			}
			Field screens = JodoLoginActivity.class.getDeclaredField("sInstances");
			screens.setAccessible(true);
			screens.set(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
