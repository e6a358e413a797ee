/*
 * Drives the demo MainActivity against SdkServer: startup buttons and menu, login on the SDK's
 * login screen with CP verification, pay, mode buttons and account switch. next finds the activity
 * or service the SDK started among the recorded intents, and the test runs it itself. Outcomes are
 * awaited as toast texts through SdkTestState.await, which idles the main looper while background
 * work runs. awaitToast matches by prefix, so the verification texts below must match the start of
 * the demo's toasts exactly.
 */
package com.ralradex.paysdk.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.demo.res.Ids;
import com.ralradex.paysdk.InitSDKService;
import com.ralradex.paysdk.JodoLoginActivity;
import com.ralradex.paysdk.JodoPayviewActivity;
import com.ralradex.paysdk.RoleLoadedService;
import com.ralradex.paysdk.SdkTestState;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.result.ResultCodes;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.server.SdkServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;


/** The demo app: start, login and CP verify, pay, mode switch, switch account. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {
	static final String VERIFIED = "Acme verify接口通过，CP登录成功";
	static final String NOT_VERIFIED = "Acme verify接口不通过，CP登录失败";
	Application app;
	MainActivity main;

	@BeforeClass
	public static void startServer() {
		SdkServer.start(SdkServer.PORT);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SdkTestState.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void awaitToast(String text) {
		SdkTestState.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
	}

	Intent next(Class<?> cls, boolean service) {
		// Removes recorded intents until one matches, and it throws if none do. Intents skipped
		// this way are gone, so a later search cannot find them.
		for (Intent i; (i = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity()) != null;) {
			if (cls.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError(cls + " not started");
	}

	void runService(Class<? extends Service> cls) {
		// startCommand lets the service's worker do the work, so its result is awaited as a toast.
		Robolectric.buildService(cls, next(cls, true)).create().startCommand(0, 1);
	}

	/** Presses login and signs in on the SDK's login screen. */
	void login(String name) {
		main.loginButton.performClick();
		JodoLoginActivity login = Robolectric.buildActivity(JodoLoginActivity.class, next(JodoLoginActivity.class, false)).setup().get();
		((EditText) login.findViewById(id("jodoplay_login_account"))).setText(name);
		((EditText) login.findViewById(id("jodoplay_login_password"))).setText("pw");
		login.findViewById(id("jodoplay_login_submit")).performClick();
	}

	int id(String name) {
		// Ids are found by name at runtime, and an unknown name gives 0.
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	@Test
	public void start_showsButtonsAndMenuInitsThenOpensLogin() {
		// The pay button stays hidden until a login is verified.
		assertEquals(View.GONE, main.payButton.getVisibility());
		for (View b : new View[] { main.loginButton, main.testModeButton, main.formalModeButton, main.localModeButton }) {
			assertEquals(View.VISIBLE, b.getVisibility());
		}
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(Ids.switchAccountItem));
		runService(InitSDKService.class);
		awaitToast("SDK初始化成功");
		// Login follows init on the init worker thread.
		SdkTestState.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		next(JodoLoginActivity.class, false);
	}

	@Test
	public void login_verifiedAtCp_showsPayAndRoleLoaded() {
		login("demo" + System.nanoTime());
		awaitToast(VERIFIED);
		assertEquals(View.VISIBLE, main.payButton.getVisibility());
		// After login, the role-loaded notice reports code 0 in its toast.
		runService(RoleLoadedService.class);
		awaitToast("角色上报结果:0,");
	}

	@Test
	public void verify_otherMessageFailureAndError() {
		// An unknown user with a token the server does not know is not verified.
		CpLoginTask task = new CpLoginTask(main, "nobody", "stale", "something", app.getPackageName(), new CpLoginCallback(main));
		task.execute();
		awaitToast(NOT_VERIFIED);
		ShadowToast.reset();
		// A failure result with null data shows the same toast at once, without any waiting.
		new VerifyResultHandler(task).onResult(ResultCodes.failure, null);
		assertEquals(NOT_VERIFIED, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Bundle settings = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		// The CP verify URL points at port 1, and GameConfig.init picks it up. The failed request
		// also ends in the not-verified toast, and pay stays hidden.
		settings.putString("cp_verify_url", "http://127.0.0.1:1/cp/verify");
		SdkConfig.GameConfig.init(app);
		new CpLoginTask(main, "nobody", "stale", "something", app.getPackageName(), new CpLoginCallback(main)).execute();
		awaitToast(NOT_VERIFIED);
		assertEquals(View.GONE, main.payButton.getVisibility());
	}

	@Test
	public void pay_withoutAccountReportsCode5_withLoginShowsResult() {
		main.payButton.performClick();
		awaitToast("支付结果:A");
		// Without an account, pay reports code 5 with the text of
		// jodoplay_get_user_message_failed.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(",code=5," + main.getString(app.getResources().getIdentifier("jodoplay_get_user_message_failed", "string", app.getPackageName()))));
		login("payer" + System.nanoTime());
		awaitToast(VERIFIED);
		main.payButton.performClick();
		Intent page = next(JodoPayviewActivity.class, false);
		assertEquals(JodoAccountManager.getInstance(app).getCurrentAccount().getGameUid(), page.getStringExtra("uid"));
		// Back from the browser, the page checks the order, which the stand-in answers unpaid.
		Robolectric.buildActivity(JodoPayviewActivity.class, page).setup().pause().resume();
		runService(com.ralradex.paysdk.CheckPayResultService.class);
		awaitToast("支付结果:" + page.getStringExtra("cporderid") + ",code=");
	}

	@Test
	public void modeButtons_pickTheServer_localInitsLocally() {
		main.testModeButton.performClick();
		// Each mode button switches the base URL. Local mode then inits and reports success in a
		// toast.
		assertEquals("http://127.0.0.1:18080/test", SdkConfig.GameConfig.getBaseUrl());
		main.formalModeButton.performClick();
		assertEquals("zhengshi", PrefsUtil.getString(app, "modeconfig", "mode", null));
		assertEquals("http://127.0.0.1:18080/zhengshi", SdkConfig.GameConfig.getBaseUrl());
		main.localModeButton.performClick();
		assertEquals("local", PrefsUtil.getString(app, "modeconfig", "mode", null));
		assertTrue(SdkConfig.GameConfig.isLocalMode());
		runService(InitSDKService.class);
		awaitToast("SDK初始化成功");
	}

	@Test
	public void switchAccount_clearsAccountOpensLogin_backThenLoginOpensItAgain() {
		login("switch" + System.nanoTime());
		awaitToast(VERIFIED);
		assertTrue(shadowOf(main).clickMenuItem(Ids.switchAccountItem));
		// Switching account clears the current account and opens the login screen. Closing that
		// screen with back gives a toast, and a new login is verified again.
		assertNull(JodoAccountManager.getInstance(app).getCurrentAccount());
		ActivityController<JodoLoginActivity> screen = Robolectric.buildActivity(JodoLoginActivity.class, next(JodoLoginActivity.class, false)).setup();
		screen.get().onBackPressed();
		screen.pause().stop().destroy();
		awaitToast("SDK退出登录界面");
		login("again" + System.nanoTime());
		awaitToast(VERIFIED);
	}
}
