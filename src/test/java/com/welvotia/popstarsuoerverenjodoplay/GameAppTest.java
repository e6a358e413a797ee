/*
 * Builds MainActivity under Robolectric with the local SDK server already listening on its fixed
 * port. It then drives the game through AppConfig.mainHandler messages, OrderCallbackImpl calls
 * and a second activity start. It checks the state after start, buying, each order result, exit,
 * and the delivery of a paid order that was never delivered. The server is shared by all instances
 * in the JVM, so its orders survive from test to test, and buy() looks only at the ids it adds.
 */
package com.welvotia.popstarsuoerverenjodoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;
import android.os.Process;

import com.ralradex.paysdk.SdkTestState;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.server.SdkServer;
import com.welvotia.analytics.util.AppConfig;

import host.GameHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's start, buying, exit, undelivered orders and order results, with the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
	/**
	 * start returns the server already running, so earlier tests' orders are still in orders.
	 */
	private final SdkServer server = SdkServer.start(SdkServer.PORT);
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private MainActivity game;

	@Before
	public void start() throws Exception {
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			SdkTestState.reset();
			game = Robolectric.buildActivity(MainActivity.class).setup().get();
			GameHost.play();
		} finally {
			System.setOut(console);
		}
	}

	static String log(String tag) {
		StringBuilder b = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			b.append(item.msg).append('\n');
		}
		return b.toString();
	}

	/** Sends the game's buy message, plays the host, gives the server's new order or null. */
	SdkServer.Order buy(int index) throws Exception {
		Set<String> before = new HashSet<String>(server.orders.keySet());
		Message msg = AppConfig.mainHandler.obtainMessage(0, index, 3);
		msg.getData().putInt("level", 5);
		msg.sendToTarget();
		GameHost.play();
		for (String id : server.orders.keySet()) {
			if (!before.contains(id)) {
				return server.orders.get(id);
			}
		}
		return null;
	}

	@Test
	public void startSetsUpTheGameAndInitsTheSdk() throws Exception {
		assertTrue(AppConfig.isUseAnalytics && AppConfig.isDebugAnalytics && !AppConfig.testPay);
		assertSame(game, AppConfig.context);
		assertTrue(out.toString("UTF-8").contains("SDK初始化成功"));
		assertTrue(log("UMGameAgent").contains("init " + MainActivity.class.getName()));
	}

	@Test
	public void buyingOpensThePayPageAndAnUnpaidOrderFails() throws Exception {
		SdkServer.Order order = buy(1);
		assertEquals(2, order.price);
		assertTrue(ShadowToast.showedToast("Payment[20Stars] cancel!"));
		assertTrue(log("MobclickAgent").contains("SDKmall {20Stars3=支付取消}"));
		AppConfig.testPay = true;
		assertEquals(1, buy(11).price);
		// With testPay on, index 7 creates no server order, yet the game still stores 7 as the
		// chosen product.
		assertNull(buy(7));
		assertEquals(7, game.productIndex);
	}

	@Test
	public void eachOrderStateReachesTheGame() {
		OrderCallbackImpl callback = new OrderCallbackImpl(game);
		game.productIndex = 1;
		callback.onSingleGameOrderCallback("A", 6, 2, "001", "ok");
		// The same order id "A" twice yields one payCallback line, so a repeated success is
		// delivered once.
		callback.onSingleGameOrderCallback("A", 6, 2, "001", "ok");
		assertEquals("payCallback result=1 productIndex=1\n", log("Cocos2dxHelper"));
		assertEquals("Payment[20Stars] success!", ShadowToast.getTextOfLatestToast());
		String revenue = log("UMGameAgent");
		assertTrue(revenue.contains("pay price=2.0 amount=20.0 source=2"));
		callback.onSingleGameOrderCallback("B", 7, 2, "001", "failed");
		assertEquals("Payment[20Stars] cancel!", ShadowToast.getTextOfLatestToast());
		callback.onSingleGameOrderCallback("C", 8, 2, "001", "error");
		assertEquals("Payment[20Stars] failed!", ShadowToast.getTextOfLatestToast());
		assertTrue(log("MobclickAgent").contains("PayFailed {"));
		// The failed order adds no revenue entry, so the UMGameAgent log is unchanged since the
		// success.
		assertEquals(revenue, log("UMGameAgent"));
		callback.onSingleGameOrderCallback("D", 9, 2, "001", "again");
		assertEquals("Please try again!", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		// State 11 shows no toast at all.
		callback.onSingleGameOrderCallback("E", 11, 2, "001", "delivered");
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void exitFinishesAndEndsTheProcess() {
		// what 1 is exit; the looper is idled so the handler runs before the checks.
		AppConfig.mainHandler.sendEmptyMessage(1);
		shadowOf(game.getMainLooper()).idle();
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void undeliveredOrdersAreDeliveredOnTheNextStart() throws Exception {
		SdkServer.Order order = new SdkServer.Order();
		// nanoTime keeps the id unique against orders left in the shared server.
		order.cporderid = "U" + System.nanoTime();
		order.uid = JodoAccountManager.getInstance(game).getCurrentAccount().getGameUid();
		order.price = 4;
		order.paid = true;
		server.orders.put(order.cporderid, order);
		// A fresh start must find the order through checkorders and mark it delivered; the server
		// sets delivered only on succback for the owning uid with its live token.
		Robolectric.buildActivity(MainActivity.class).setup();
		GameHost.play();
		assertTrue(order.delivered);
	}
}
