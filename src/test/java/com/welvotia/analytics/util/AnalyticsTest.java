/*
 * Calls every public Analytics method with chosen arguments and reads back what was logged under
 * the MobclickAgent and UMGameAgent tags, expecting one event text per call. It also expects no
 * log at all while analytics is off or testPay is on, and a JSON round trip of a date and time
 * object.
 */
package com.welvotia.analytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.a.o;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics as the game calls it, seen through the analytics stand-in's log, and the library's date piece.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	/**
	 * Collects the messages of just these two tags, one per line, so other logging cannot match or
	 * break the expectations.
	 */
	static String recorded() {
		StringBuilder b = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("MobclickAgent") || item.tag.equals("UMGameAgent")) {
				b.append(item.msg).append('\n');
			}
		}
		return b.toString();
	}

	/**
	 * Some methods are called twice or three times with different arguments (Billing with 1, 13
	 * and 11; Level with types 3 and 99) so that each branch adds its own expected line.
	 */
	static void callAll() {
		Analytics.pay("1");
		Analytics.payfail("1");
		Analytics.payEx("2", 3);
		Analytics.payfailEx("2", 3);
		Analytics.payEx2("1", 3, 5);
		Analytics.payEx2("11", 13, 5);
		Analytics.payfailEx2("1", 3, 5);
		Analytics.Lottery(1, 1);
		Analytics.payCount(1);
		Analytics.Billing(1, 2);
		Analytics.Billing(13, 2);
		Analytics.Billing(11, 2);
		Analytics.startLevel(4);
		Analytics.Level(9, 3);
		Analytics.Level(9, 99);
		Analytics.TouchRankButton();
		Analytics.closeSound();
		Analytics.finishLevel(4);
		Analytics.failLevel(4);
		Analytics.SDKpay(13, 2, 3);
		Analytics.SDKpay(1, 2, 1);
		Analytics.usingMagicProb(2);
		Analytics.usingColorProb(1);
		Analytics.usingBomberProb(2);
		Analytics.Popuppay(1, 2, 1);
		Analytics.Popuppay(12, 2, 0);
		Analytics.PopLimitGift(7);
		Analytics.configVersion(3);
		Analytics.continueGame(1);
	}

	@Test
	public void eachMethodRecordsItsEventMallApartFromGift() {
		callAll();
		String log = recorded();
		// Matched by contains, so order and extra lines do not matter.
		String[] expected = { "pay price=2.0 amount=20.0 source=2", "PaySuccess {", "PayFailed {", "商品来源3=1",
				"PaySuccessFoMall {", "商城1=1", "PaySuccessFoGift {Continue=1}", "Lottery {", "magicx5=1",
				"Topayfor {支付成功=1}", "Billing {商城=2}", "Billing {续关=2}", "Billing {礼包=2}", "startLevel 4",
				"StartLevel {进入关卡=1}", "Level {colorx5=4}", "EnterRankList", "CloseSound", "finishLevel 4",
				"GameFailed {过关失败=4}", "failLevel 4", "RetryLevel {重新冲关=4}", "SDKpay {Continue2=支付取消}",
				"SDKmall {20Stars2=支付成功}", "use magic count=1 price=30.0", "UseColorProb {赠送使用=1}",
				"use bomber count=1 price=5.0", "mall {20Stars2=领取}", "Popuppaya {Lucky package2=关闭}",
				"PopLimitGift 7", "ConfigVersion 3", "Continue 1" };
		for (String s : expected) {
			assertTrue(s, log.contains(s));
		}
		// Level with a type ItemCodes lacks is skipped.
		assertEquals(1, log.split("onEvent Level ").length - 1);
	}

	@Test
	public void nothingIsRecordedWhenOffOrTestPay() {
		// The AppConfig flags are static; init and onResume must stay silent too while analytics
		// is off.
		AppConfig.isUseAnalytics = false;
		Analytics.init();
		Analytics.onResume();
		callAll();
		assertEquals("", recorded());
		AppConfig.isUseAnalytics = true;
		// Analytics is on again here, so the empty log comes from testPay alone.
		AppConfig.testPay = true;
		callAll();
		assertEquals("", recorded());
	}

	@Test
	public void dateAndTimeRoundTrip() throws Exception {
		o now = new o();
		assertTrue(now.a());
		assertTrue(now.g_3.matches("\\d{4}-\\d\\d-\\d\\d") && now.h_3.matches("\\d\\d:\\d\\d:\\d\\d"));
		JSONObject json = new JSONObject();
		now.b(json);
		o other = new o();
		// The test expects a() to turn false with g_3 cleared, and a(json) to restore both fields
		// from what b wrote, with the date under "date".
		other.g_3 = null;
		assertFalse(other.a());
		other.a(json);
		assertEquals(now.g_3, other.g_3);
		assertEquals(now.h_3, other.h_3);
		assertEquals(now.g_3, json.getString("date"));
	}
}
