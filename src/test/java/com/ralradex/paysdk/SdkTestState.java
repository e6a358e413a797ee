package com.ralradex.paysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralradex.paysdk.core.SdkCallbackHolder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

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

	/** Runs the main looper until done holds, for at most about 5 s, while background work goes on. */
	public static void await(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
	}
}
