/*
 * Drives payments end to end through PaymentLauncher, the pay screens, CheckPayResultService and
 * CheckPayResultTask against one SdkServer shared by the class. The test builds each started
 * activity and service itself with Robolectric. setUp resets the SDK statics and the
 * InitResponseHandler switches, registers a new account at the server over HttpClient, reports it
 * as logged in and picks a fresh order id. Callbacks append strings to events, and tests take them
 * from the front with remove(0). Tests also set paid and delivered on entries in server.orders,
 * which the server holds, to steer the answer to the next check.
 */
package com.ralradex.paysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.vending.billing.GooglePlayBilling;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.api.SdkUrlProvider;
import com.ralradex.paysdk.config.InitResponseHandler;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.interfaces.SingleGameOrderCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.net.http.HttpClient;
import com.ralradex.paysdk.payment.PaymentInitializer;
import com.ralradex.paysdk.payment.PaymentLauncher;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.wallet.GooglePayActivity;
import com.ralradex.paysdk.webviews.js.Base_Webview_Js_Interface;
import com.ralradex.server.SdkServer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Payment through the real classes against the server stand-in, with the test as host
 * and as the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Started once for the class and never reset, so orders added by one test stay in its map for
	 * later tests.
	 */
	static SdkServer server;
	Application app;
	Activity activity;
	String uid, token, order;
	/**
	 * Read front-first by remove(0), so an entry left over from one step would shift every later
	 * assertion in the same test.
	 */
	final List<String> events = new ArrayList<String>();
	/**
	 * Records only the state and the price, so "order 7 6" means state 7 for a price of 6.
	 */
	final SingleGameOrderCallbackListener orderListener = (id, state, price, ext, msg) -> events.add("order " + state + " " + price);

	@BeforeClass
	public static void startServer() {
		server = SdkServer.start(SdkServer.PORT);
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runs before any listener is set or any login is reported, so a listener or login from an
		// earlier test cannot receive this test's callbacks.
		SdkTestState.reset();
		// These static switches outlive a test. With all four at these values, pay(5, 6) opens
		// JodoPayviewActivity, so each test only changes the switches its branch needs.
		InitResponseHandler.googleWalletEnabled = false;
		InitResponseHandler.googleWalletMaxLevel = 10;
		InitResponseHandler.paymentChooserEnabled = false;
		InitResponseHandler.payViewMode = 0;
		SdkConfig.GameConfig.init(app);
		PaymentInitializer.initialize(app, true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The nanoTime suffix gives each test a new login name, because the server keeps its
		// accounts across tests.
		String name = "pay" + System.nanoTime();
		// Posts loginname and password to the login URL and reads gameuid and sessiontoken from
		// the "data" object of the JSON reply.
		JSONObject data = new JSONObject(HttpClient.create(app, SdkUrlProvider.getLoginUrl(app), Arrays.asList(
				new BasicNameValuePair("loginname", name), new BasicNameValuePair("password", "pw")), null).execute())
				.getJSONObject("data");
		uid = data.getString("gameuid");
		token = data.getString("sessiontoken");
		// Makes this account the logged-in one. Later, setCurrentAccount(null) in
		// singleGamePayAndBlankFields undoes this, and the order then waits instead of opening a
		// page.
		SdkCallbackHolder.notifyLoginSuccess(app, new JodoAccount(0, name, "pw", null, null, uid, token), false);
		// server.orders is keyed by this id, so a fresh id keeps one test's order apart from
		// orders that earlier tests left in the map.
		order = "T" + System.nanoTime();
	}

	/** Pays through PaymentLauncher; the screen it started, or null. */
	private Intent pay(int level, int price) {
		// Only level and price vary between calls. In googleWalletLevelAndChooserBranches, level 5
		// against 15 and price 6 against 0 choose which screen or dialog appears.
		PaymentLauncher.pay(activity, uid, "1", "s1", "role", level, price, true, "e1", order, "gem", token);
		// Returns null when pay showed a dialog instead of starting a screen, and tests use this
		// with assertNull.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The browser opens the page: the pay page records the order. */
	private void browse(String url) throws Exception {
		// Reads the whole page so the server records the order. Without this read,
		// server.orders.get(order) would find nothing when a test later sets paid on it.
		try (InputStream in = new URL(url).openStream()) {
			in.readAllBytes();
		}
	}

	/** Plays the host: runs the started CheckPayResultService. */
	private Intent runCheck() {
		// Fails unless the next started service is CheckPayResultService. The service's
		// onHandleIntent is then called on the test thread, so its callbacks have already run when
		// runCheck returns.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(CheckPayResultService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(CheckPayResultService.class, intent).create().get().onHandleIntent(intent);
		return intent;
	}

	private String check() {
		// Starts a fresh check for the current order and token with level 5 and price 6. check
		// then returns the single event that run produced.
		CheckPayResultService.call(app, order, uid, "1", "s1", "role", 5, 6, true, "e1", "gem", token, null, null);
		runCheck();
		return events.remove(0);
	}

	private void task(String answer, String googleOrder) {
		// Runs CheckPayResultTask on the test thread with a given server answer and Google order
		// id, so a test can feed answers the server would not give.
		new CheckPayResultTask(null, answer, googleOrder, order, uid, "1", "s1", "role", 5, 6, true, "gem", token, googleOrder, app).run();
	}

	/** A paid order as the server stand-in would keep it after a Google Play purchase. */
	private SdkServer.Order paidOrder() {
		// The order is paid with price 6 for this test's uid and replaces any entry under the same
		// id.
		SdkServer.Order paid = new SdkServer.Order();
		paid.cporderid = order;
		paid.uid = uid;
		paid.price = 6;
		paid.paid = true;
		server.orders.put(order, paid);
		return paid;
	}

	private void idle() {
		// Runs the work queued on the main looper, such as finishing a screen or starting the next
		// one.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertStarted(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void browserPayPageIsCheckedWhenUserComesBack() throws Exception {
		SdkCallbackHolder.setPayResultCallback((id, code, msg) -> events.add("pay " + code));
		Intent page = pay(5, 6);
		assertStarted(JodoPayviewActivity.class, page);
		ActivityController<JodoPayviewActivity> c = Robolectric.buildActivity(JodoPayviewActivity.class, page).setup();
		String payUrl = page.getStringExtra("payUrl");
		// Setting up JodoPayviewActivity starts another activity whose data is payUrl, which is
		// the hand-off to the browser.
		assertEquals(payUrl, shadowOf(app).getNextStartedActivity().getDataString());
		View loading = c.get().findViewById(R.id.jodoplay_loading);
		// The loading view stays invisible and no check starts until the user returns from the
		// browser.
		assertEquals(View.INVISIBLE, loading.getVisibility());
		assertNull(shadowOf(app).getNextStartedService());
		browse(payUrl);
		// Pause then resume acts as the return from the browser. resumeCnt reaches 2 because
		// setup() already counted one resume.
		c.pause().resume();
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(2, PrefsUtil.getInt(app, "Payview", "resumeCnt", 0));
		runCheck();
		// The server's order is still unpaid, and the callback receives 7.
		assertEquals("pay 7", events.remove(0));
		// Moves the clock 2 s so the delayed finish and toast take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(c.get().isFinishing());
		assertEquals(app.getString(R.string.jodoplay_synchronize_store_value_result), ShadowToast.getTextOfLatestToast());
		// Each change to the server's order changes the next code: paid gives 6, delivered gives
		// 11, and a token the server does not know gives 7 again.
		server.orders.get(order).paid = true;
		assertEquals("pay 6", check());
		server.orders.get(order).delivered = true;
		assertEquals("pay 11", check());
		token = "stale";
		assertEquals("pay 7", check());
	}

	@Test
	public void localModeStatuses() throws Exception {
		// In local mode the same orders report other codes: 4 while unpaid and 3 once paid.
		PrefsUtil.putString(app, "modeconfig", "mode", "local");
		SdkCallbackHolder.setPayResultCallback((id, code, msg) -> events.add("pay " + code));
		browse(pay(5, 6).getStringExtra("payUrl"));
		assertEquals("pay 4", check());
		server.orders.get(order).paid = true;
		assertEquals("pay 3", check());
		// An empty answer string gives code 5.
		task("", null);
		assertEquals("pay 5", events.remove(0));
		// The answer "-3" with a Google order id sends no callback and opens GooglePayActivity
		// again.
		task("-3", "GPA.1");
		assertTrue(events.isEmpty());
		assertStarted(GooglePayActivity.class, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void inAppPayPageIsCheckedWhenClosed() throws Exception {
		// payViewMode 1 picks the in-app JodoWebviewActivity instead of the browser page.
		InitResponseHandler.payViewMode = 1;
		SdkCallbackHolder.setCallback(orderListener);
		Intent page = pay(5, 6);
		assertStarted(JodoWebviewActivity.class, page);
		JodoWebviewActivity web = Robolectric.buildActivity(JodoWebviewActivity.class, page).setup().get();
		WebView view = (WebView) web.getWebPage().getView();
		String url = page.getStringExtra(JodoWebviewActivity.KEY_URL);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		browse(url);
		((Base_Webview_Js_Interface) shadowOf(view).getJavascriptInterface("JodoPlay")).close();
		// The page's close() on the "JodoPlay" JavaScript interface finishes the screen and starts
		// a check, which the server answers with state 7 for the unpaid order.
		assertTrue(web.isFinishing());
		runCheck();
		assertEquals("order 7 6", events.remove(0));
		// A second screen from the same intent shows that the back key leads to the same check as
		// close().
		web = Robolectric.buildActivity(JodoWebviewActivity.class, page).setup().get();
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
		runCheck();
		assertEquals("order 7 6", events.remove(0));
	}

	@Test
	public void googleWalletLevelAndChooserBranches() {
		// With the wallet on, level 5 is within googleWalletMaxLevel 10, so pay goes straight to
		// GooglePayActivity.
		InitResponseHandler.googleWalletEnabled = true;
		SdkCallbackHolder.setCallback(orderListener);
		Intent purchase = pay(5, 6);
		assertStarted(GooglePayActivity.class, purchase);
		GooglePayActivity screen = Robolectric.buildActivity(GooglePayActivity.class, purchase).setup().get();
		// Idling lets the purchase screen report state 7 for price 6 and finish.
		idle();
		assertTrue(screen.isFinishing());
		assertEquals("order 7 6", events.remove(0));

		// Price 0 starts no screen. It shows a dialog whose first child is a list of prices, and
		// clicking position 1 starts a purchase that carries price 20.
		assertNull(pay(5, 0));
		ListView prices = (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		prices.performItemClick(prices.getAdapter().getView(1, null, prices), 1, 1);
		purchase = shadowOf(app).getNextStartedActivity();
		assertStarted(GooglePayActivity.class, purchase);
		assertEquals(20, purchase.getIntExtra("price", 0));

		// Level 15 is above the maximum of 10. With the chooser on, a dialog appears: the negative
		// button leads to JodoPayviewActivity and the positive button to GooglePayActivity, each
		// started only after idle().
		InitResponseHandler.paymentChooserEnabled = true;
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			assertNull(pay(15, 6));
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
			idle();
			assertStarted(button == DialogInterface.BUTTON_POSITIVE ? GooglePayActivity.class : JodoPayviewActivity.class,
					shadowOf(app).getNextStartedActivity());
		}
		InitResponseHandler.paymentChooserEnabled = false;
		// With the chooser off, level 15 goes straight to the web pay page.
		assertStarted(JodoPayviewActivity.class, pay(15, 6));
	}

	@Test
	public void paidGooglePurchaseIsCheckedAndConsumed() {
		InitResponseHandler.googleWalletEnabled = true;
		SdkCallbackHolder.setCallback(orderListener);
		paidOrder();
		// The order is paid at the server and listed as paid in GooglePlayBilling. The check then
		// gets "GPA." plus the order id as gw_order_id, reports state 6, and removes the id from
		// paidOrders.
		GooglePlayBilling.paidOrders.add(order);
		GooglePayActivity screen = Robolectric.buildActivity(GooglePayActivity.class, pay(5, 6)).setup().get();
		assertEquals("GPA." + order, runCheck().getStringExtra("gw_order_id"));
		idle();
		assertEquals("order 6 6", events.remove(0));
		assertFalse(GooglePlayBilling.paidOrders.contains(order));
		assertTrue(screen.isFinishing());

		// A code 1000 answer whose msg is "-3" restarts GooglePayActivity when a Google order id
		// is given. Without one, it reports state 7.
		String restart = "{\"state\":{\"code\":1000,\"msg\":\"-3\"}}";
		task(restart, "GPA.1");
		assertTrue(events.isEmpty());
		assertStarted(GooglePayActivity.class, shadowOf(app).getNextStartedActivity());
		task(restart, null);
		assertEquals("order 7 6", events.remove(0));
	}

	@Test
	public void singleGamePayAndBlankFields() {
		JodoPayInfo info = new JodoPayInfo();
		info.setPrice(6);
		info.setCporderid(order);
		// While isIniting is set, the pay call only shows a toast. The flag is cleared again so
		// the next steps can run.
		PrefsUtil.putBoolean(app, "initconfig", "isIniting", true);
		JodoPlaySingleGameSDKManager.showSingleGamePayView(activity, info, orderListener);
		assertEquals(app.getString(R.string.jodoplay_is_initing), ShadowToast.getTextOfLatestToast());
		PrefsUtil.putBoolean(app, "initconfig", "isIniting", false);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the call only shows a toast. The saved NetworkInfo is put back
		// afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		JodoPlaySingleGameSDKManager.showSingleGamePayView(activity, info, orderListener);
		assertEquals(app.getString(R.string.jodoplay_please_connect_network_before_payment), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);

		JodoPlaySingleGameSDKManager.showSingleGamePayView(activity, info, orderListener);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertStarted(JodoPayviewActivity.class, page);
		assertEquals(uid, page.getStringExtra("uid"));

		// A cleared account ends the login: the order waits for init and its device sign-in.
		JodoAccountManager.getInstance(app).setCurrentAccount(null);
		JodoPlaySingleGameSDKManager.showSingleGamePayView(activity, info, orderListener);
		assertEquals(app.getString(R.string.jodoplay_get_payment_message), ShadowToast.getTextOfLatestToast());
		assertEquals(info, SdkCallbackHolder.takePendingOrder().getPayInfo());

		// A role of a single space starts no screen.
		PaymentLauncher.pay(activity, uid, "1", "s1", " ", 5, 6, true, "e1", order, "gem", token);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void deliveryNoticeAndWebPage() throws Exception {
		// With no current account, the first delivery notice sends nothing. With the account back,
		// the notice completes off the test thread, so the loop polls delivered for up to 100 ×
		// 100 ms.
		SdkServer.Order paid = paidOrder();
		// Without a current account there is no one to deliver to: nothing is sent.
		JodoAccount account = JodoAccountManager.getInstance(app).getCurrentAccount();
		JodoAccountManager.getInstance(app).setCurrentAccount(null);
		JodoPlaySingleGameSDKManager.singleGameNoticeDeliverySuccess(app, order);
		JodoAccountManager.getInstance(app).setCurrentAccount(account);
		JodoPlaySingleGameSDKManager.singleGameNoticeDeliverySuccess(app, order);
		for (int i = 0; i < 100 && !paid.delivered; i++) {
			Thread.sleep(100);
		}
		assertTrue(paid.delivered);

		// openWebPage starts JodoWebviewActivity, whose WebView loads SdkUrlProvider.getWebUrl.
		JodoSdk.openWebPage(app);
		Intent page = shadowOf(app).getNextStartedActivity();
		JodoWebviewActivity web = Robolectric.buildActivity(JodoWebviewActivity.class, page).setup().get();
		assertEquals(SdkUrlProvider.getWebUrl(app), shadowOf((WebView) web.getWebPage().getView()).getLastLoadedUrl());
	}
}
