/*
 * Checks that JodoSdk.onRoleLoaded starts RoleLoadedService only when an account is logged in, and
 * that the service's outcome reaches the listener as "code msg". logIn signs the device in at
 * SdkServer over HttpClient and passes the returned gameuid and sessiontoken to SdkCallbackHolder.
 * runStartedService then runs the started service on the test thread, so results is complete when
 * it returns.
 */
package com.ralradex.paysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.api.SdkUrlProvider;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.core.CacheStore;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.interfaces.RoleLoadedCallbackListener;
import com.ralradex.paysdk.net.http.HttpClient;
import com.ralradex.server.SdkServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Role-loaded notice: JodoSdk.onRoleLoaded -> RoleLoadedService (run here as host) -> server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleLoadedTest {

	final Application app = RuntimeEnvironment.getApplication();
	final List<String> results = new ArrayList<>();
	/**
	 * String concatenation turns a null msg into "null", so a successful notice reads "0 null".
	 */
	final RoleLoadedCallbackListener listener = (code, msg) -> results.add(code + " " + msg);

	@BeforeClass
	public static void server() {
		// The returned server is not kept, because these tests only need it listening on
		// SdkServer.PORT.
		SdkServer.start(SdkServer.PORT);
	}

	@Before
	public void setUp() {
		// SdkConfig.GameConfig.init and CacheStore.instance.init run only after reset has cleared
		// the statics.
		SdkTestState.reset();
		SdkConfig.GameConfig.init(app);
		CacheStore.instance.init(app);
	}

	/** Signs a device in at the server and makes that account the logged-in one. */
	void logIn() throws Exception {
		// Every test signs in the same device id, "role-test".
		JSONObject data = new JSONObject(HttpClient.create(app, SdkUrlProvider.getDeviceLoginUrl(app),
				Arrays.asList(new BasicNameValuePair("deviceid", "role-test")), null).execute()).getJSONObject("data");
		SdkCallbackHolder.notifyLoginSuccess(app, new JodoAccount(0, null, null, null, null,
				data.getString("gameuid"), data.getString("sessiontoken")), false);
	}

	/** Plays the host: runs the RoleLoadedService the SDK started, if any. */
	boolean runStartedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		// No started service means onRoleLoaded sent nothing, and the method returns false.
		if (intent == null) {
			return false;
		}
		// Calls onHandleIntent directly, so the listener has run before the assertions.
		Robolectric.buildService(RoleLoadedService.class, intent).create().get().onHandleIntent(intent);
		return true;
	}

	@Test
	public void notifiesTheServerOnceLoggedIn() throws Exception {
		JodoSdk.onRoleLoaded(app, "s1", "Server 1", "hero", 10, listener);
		assertFalse("not logged in: nothing is sent", runStartedService());

		logIn();
		JodoSdk.onRoleLoaded(app, "s1", "Server 1", "hero", 10, listener);
		assertTrue(runStartedService());
		assertEquals(Arrays.asList("0 null"), results);
	}

	@Test
	public void serverUnreachableGives12() throws Exception {
		logIn();
		// The mode's base URL points at a closed port.
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		Bundle settings = info.metaData;
		// The copied bundle replaces the app's metaData, so the original can be put back in
		// finally. GameConfig.init has to run again both times to pick up the URL change.
		info.metaData = new Bundle(settings);
		info.metaData.putString("jodo_url_zhengshi", "http://127.0.0.1:1/zhengshi");
		SdkConfig.GameConfig.init(app);
		try {
			JodoSdk.onRoleLoaded(app, "s1", "Server 1", "hero", 10, listener);
			assertTrue(runStartedService());
			// A failed connection is reported as code 12 with the message "http call error".
			assertEquals(Arrays.asList("12 http call error"), results);
		} finally {
			info.metaData = settings;
			SdkConfig.GameConfig.init(app);
		}
	}
}
