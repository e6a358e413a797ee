/*
 * Runs JodoSdk.initSdk and JodoPlaySingleGameSDKManager.initSingleGameSDK against SdkServer. The
 * test plays the host by starting InitSDKService through startCommand, so the service's own worker
 * does the request. Listener callbacks are put into a blocking queue, and next() waits up to 10 s
 * for each one. Tests set the mode through the "modeconfig" preference, control the reply through
 * the server's initConfig and orders, and read the "initconfig" isIniting flag to see that init
 * has ended. The two init listeners report with "sdk" and "game" prefixes, and undelivered orders
 * arrive as a List.
 */
package com.ralradex.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.config.InitResponseHandler;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.interfaces.SingleGameInitCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.model.Order;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.server.SdkServer;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SDK init and single-game init against the server stand-in, with the test as host.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
	static SdkServer server;
	Application app;
	/**
	 * Written by the callbacks and read by next(), and it can hold either event strings or order
	 * lists.
	 */
	final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	final InitCallbackListener sdkListener = (code, msg) -> events.add("sdk " + code + " " + msg);
	final SingleGameInitCallbackListener gameListener = new SingleGameInitCallbackListener() {
		public void onSdkInitFinished(int code, String msg) {
			events.add("game " + code + " " + msg);
		}

		// Adds the orders list itself to the queue, not a string, so tests cast what next()
		// returns.
		public void onHandleUndeliveriedOrders(List orders) {
			events.add(orders);
		}
	};

	@BeforeClass
	public static void startServer() {
		server = SdkServer.start(SdkServer.PORT);
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SdkTestState.reset();
	}

	@After
	public void tearDown() {
		// The server's initConfig outlives the test, so a payViewMode changed by one test would
		// otherwise reach the next one.
		server.initConfig.put("payViewMode", 0);
	}

	private Object next() throws InterruptedException {
		// Returns null after 10 s with no event, which fails with "nothing reported in time".
		Object event = events.poll(10, TimeUnit.SECONDS);
		assertNotNull("nothing reported in time", event);
		return event;
	}

	/** Plays the host: builds the started InitSDKService and lets its worker run it. */
	private void runInitService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(InitSDKService.class.getName(), intent.getComponent().getClassName());
		// startCommand hands the intent to the service's worker, unlike onHandleIntent, so results
		// must be awaited with next().
		Robolectric.buildService(InitSDKService.class, intent).create().startCommand(0, 1);
	}

	/** Points every mode's base URL at a port where nothing listens. */
	private void unreachable() throws Exception {
		// Changes the app's metaData in place for all three modes, pointing each at port 1 where
		// nothing listens.
		Bundle metaData = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		for (String mode : new String[] { "test", "zhengshi", "local" }) {
			metaData.putString("jodo_url_" + mode, "http://127.0.0.1:1/" + mode);
		}
	}

	private boolean isIniting() {
		return PrefsUtil.getBoolean(app, "initconfig", "isIniting");
	}

	@Test
	public void initSdkAsksServerAndTellsListener() throws Exception {
		PrefsUtil.putString(app, "modeconfig", "mode", "test");
		// The server's payViewMode of 1 shows up in InitResponseHandler.payViewMode after init.
		// The other asserted values are the rest of the server's init reply.
		server.initConfig.put("payViewMode", 1);
		JodoSdk.initSdk(app, sdkListener);
		runInitService();
		assertEquals("sdk 0 null", next());
		assertEquals(1, InitResponseHandler.payViewMode);
		assertTrue(InitResponseHandler.autoLoginEnabled);
		assertFalse(InitResponseHandler.googleWalletEnabled);
		assertEquals(10, InitResponseHandler.googleWalletMaxLevel);
		assertEquals("p-2001", InitResponseHandler.initParam);
		assertEquals("e-3001", InitResponseHandler.initExtra);
		assertTrue(SdkCallbackHolder.isPayAllowed());
		// The SDK's own init leaves signing in to the game.
		assertFalse(SdkCallbackHolder.isLoggedIn());
	}

	@Test
	public void localModeTellsZeroWithoutRequest() throws Exception {
		// Every mode's URL is unreachable, yet local mode still reports 0, so local init makes no
		// request.
		unreachable();
		PrefsUtil.putString(app, "modeconfig", "mode", "local");
		JodoSdk.initSdk(app, sdkListener);
		runInitService();
		assertEquals("sdk 0 null", next());
	}

	@Test
	public void singleGameLocalInitEndsToo() throws Exception {
		PrefsUtil.putString(app, "modeconfig", "mode", "local");
		JodoPlaySingleGameSDKManager.initSingleGameSDK(app, gameListener);
		runInitService();
		assertEquals("game 0 null", next());
		assertFalse(isIniting());
		// Local single-game init also ends the isIniting state and leaves a logged-in account.
		assertTrue(JodoPlaySingleGameSDKManager.isLogin(app));
	}

	@Test
	public void unreachableServerFailsInitAndClearsIniting() throws Exception {
		unreachable();
		// Registering the SDK listener as well shows that one failed request reports code 2 to
		// both listeners. The SDK report carries a message.
		SdkCallbackHolder.setInitListener(sdkListener);
		JodoPlaySingleGameSDKManager.initSingleGameSDK(app, gameListener);
		assertTrue(isIniting());
		runInitService();
		String sdk = (String) next();
		String game = (String) next();
		assertTrue(sdk, sdk.startsWith("sdk 2 ") && !sdk.equals("sdk 2 null"));
		assertTrue(game, game.startsWith("game 2 "));
		assertFalse(isIniting());
		assertFalse(SdkCallbackHolder.isLoggedIn());
	}

	@Test
	public void noNetworkFailsAtOnce() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network, the failure is reported at once, before any service starts, so poll()
		// can read it without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		JodoPlaySingleGameSDKManager.initSingleGameSDK(app, gameListener);
		assertEquals("game 2 " + app.getString(R.string.jodoplay_init_failed_network_error), events.poll());
		assertFalse(isIniting());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void singleGameInitSignsInAndHandsOnUndeliveredOrders() throws Exception {
		// A successful single-game init reports "game 0 null" first and then the list of
		// undelivered orders, which is empty at first.
		JodoPlaySingleGameSDKManager.initSingleGameSDK(app, gameListener);
		runInitService();
		assertEquals("game 0 null", next());
		assertTrue(JodoPlaySingleGameSDKManager.isLogin(app));
		assertFalse(isIniting());
		assertTrue(((List) next()).isEmpty());

		// Test code pays an order of this device's account; the next init hands it on.
		SdkServer.Order paid = new SdkServer.Order();
		paid.cporderid = "C" + System.nanoTime();
		paid.orderid = "O1";
		// The uid comes from the account the first init signed in, so the server links the order
		// to this device.
		paid.uid = JodoAccountManager.getInstance(app).getCurrentAccount().getGameUid();
		paid.price = 6;
		paid.paid = true;
		server.orders.put(paid.cporderid, paid);
		JodoPlaySingleGameSDKManager.initSingleGameSDK(app, gameListener);
		runInitService();
		assertEquals("game 0 null", next());
		List orders = (List) next();
		assertEquals(1, orders.size());
		assertEquals(paid.cporderid, ((Order) orders.get(0)).getCporderid());
		assertEquals(6, ((Order) orders.get(0)).getPrice());
	}

	@Test
	public void pendingOrderIsResumedAfterInit() throws Exception {
		// Paying before init starts InitSDKService instead of a screen. After init and idle(), the
		// held order opens JodoPayviewActivity with the same cporderid.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkCallbackHolder.setCallback(gameListener);
		JodoPayInfo payInfo = new JodoPayInfo();
		payInfo.setPrice(6);
		payInfo.setCporderid("P" + System.nanoTime());
		JodoPlaySingleGameSDKManager.showSingleGamePayView(activity, payInfo,
				(cporderid, state, price, ext, msg) -> events.add("order " + state));
		assertNull(shadowOf(activity).getNextStartedActivity());
		Intent intent = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(InitSDKService.class, intent).create().startCommand(0, 1);
		assertEquals("game 0 null", next());
		next(); // undelivered orders
		shadowOf(Looper.getMainLooper()).idle();
		Intent payPage = shadowOf(activity).getNextStartedActivity();
		assertEquals(JodoPayviewActivity.class.getName(), payPage.getComponent().getClassName());
		assertEquals(payInfo.getCporderid(), payPage.getStringExtra("cporderid"));
	}
}
