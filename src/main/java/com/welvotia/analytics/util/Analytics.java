/*
 * Forwards game and payment events to the Umeng analytics SDK through UMGameAgent and
 * MobclickAgent, building a map of string labels for each custom event. Every method with a body
 * first checks AppConfig.isUseAnalytics, and the event methods also return early when
 * AppConfig.testPay is set; most wrap their work in a try block that logs the exception instead of
 * throwing it. Product details come from ProductCatalog, shop and item labels from ItemLabelTable
 * and ItemCodes, and MallCheck decides whether a shop or product code is reported as a mall event
 * or a gift/popup event. The static curLevel is written by startLevel and read by Level and
 * SDKpay, so startLevel has to run when a level begins for those reports to carry that level.
 */
package com.welvotia.analytics.util;

import android.app.Activity;
import android.util.Log;

import com.welvotia.shop.ItemLabelTable;
import com.welvotia.shop.MallCheck;
import com.welvotia.store.items.ItemCodes;
import com.welvotia.store.products.ProductCatalog;
import com.welvotia.store.products.ProductInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    public static final String TAG = "Analytics";
    /**
     * Indexed by payCount's type and SDKpay's situation: 1, 2 and 3 select the success, failure
     * and cancel labels. An index outside 0..3 throws, and the caller's catch logs it, so no event
     * is sent.
     */
    private static String[] payType = { "", "支付成功", "支付失败","支付取消" };


	/**
	 * Debug mode is set before init so that it applies to the SDK's startup. The empty catch means
	 * a failing SDK setup never stops app startup, but it also leaves no log trace.
	 */
	public static void init(){	
		if (AppConfig.isUseAnalytics) {
			try {
				UMGameAgent.setDebugMode(AppConfig.isDebugAnalytics);
				UMGameAgent.init(AppConfig.context);//传入activity的引用
				MobclickAgent.updateOnlineConfig(AppConfig.context);
				AppConfig.online();
			} catch (Exception e) {
			}
		}
	}

	public static void onResume() {
		if (AppConfig.isUseAnalytics) {
			// The shared context is cast to Activity with no try block, so a context that is not
			// an Activity throws ClassCastException out to the caller.
			UMGameAgent.onResume((Activity) AppConfig.context);
		}
	}

	public static void onPause() {
		if (AppConfig.isUseAnalytics) {
			UMGameAgent.onPause((Activity) AppConfig.context);
		}
	}

	public static void pay(String productCode) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				// Any exception from the lookup or from reading the product's fields lands in the
				// catch below, and then neither the pay record nor the event is sent.
				ProductInfo product = ProductCatalog.getProduct(productCode);
				UMGameAgent.pay(product.price, product.amount, 2);
				Map<String, String> map = new HashMap<String, String>();
				map.put("商品名称", product.productName + "");
				map.put("商品价格", product.price + "");
				MobclickAgent.onEvent(AppConfig.context, "PaySuccess", map);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}

	public static void payfail(String productCode) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				ProductInfo product = ProductCatalog.getProduct(productCode);
				Map<String, String> map = new HashMap<String, String>();
				map.put("商品名称", product.productName + "");
				map.put("商品价格", product.price + "");
				MobclickAgent.onEvent(AppConfig.context, "PayFailed", map);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}


	public static void payEx(String productCode, int from) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				ProductInfo product = ProductCatalog.getProduct(productCode);
				UMGameAgent.pay(product.price, product.amount, 2);			
				Map<String, String> map = new HashMap<String, String>();
				map.put("商品名称", product.productName + "");
				map.put("商品价格", product.price + "");
				// The source is folded into the key rather than the value: from = 4 gives the key
				// "商品来源4" with value "1". Each source therefore shows up as its own attribute.
				map.put("商品来源" + from, "1");
				MobclickAgent.onEvent(AppConfig.context, "PaySuccess", map);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void payfailEx(String productCode, int from) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				ProductInfo product = ProductCatalog.getProduct(productCode);
				Map<String, String> map = new HashMap<String, String>();
				map.put("商品名称", product.productName + "");
				map.put("商品价格", product.price + "");
				map.put("商品来源" + from, "1");
				MobclickAgent.onEvent(AppConfig.context, "PayFailed", map);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void payEx2(String productCode, int from, int subtype) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				ProductInfo product = ProductCatalog.getProduct(productCode);
				UMGameAgent.pay(product.price, product.amount, 2);			
				Map<String, String> map = new HashMap<String, String>();
				
				// Parsing and re-stringifying normalises the code, so "007" is checked as "7". A
				// non-numeric code throws NumberFormatException, but UMGameAgent.pay above has
				// already run. In that case the payment is recorded and only the custom event is
				// lost.
				if(MallCheck.isMall(Integer.parseInt(productCode)+"")){
					map.put("商品名称", product.productName + "");
					map.put("商品价格", product.price + "");
					map.put("商品关卡", "" + subtype);
					map.put("商城" + Integer.parseInt(productCode), "1");
					MobclickAgent.onEvent(AppConfig.context, "PaySuccessFoMall", map);
					Log.i("analyTest", "from PaySuccessFoMall, 来源 = " + from);
				}else{
					// The gift branch labels the event only by the shop name looked up from
					// `from`. Product name, price and subtype are not sent here.
					String shopName = ItemLabelTable.getItemName(from);
					map.put(shopName, "1");
					MobclickAgent.onEvent(AppConfig.context, "PaySuccessFoGift", map);
					Log.i("analyTest", "from PaySuccessFoGift, 来源 = " + from + "  shopName = "+ shopName);
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	/**
	 * Unlike payEx2 there is no mall/gift split: every failure goes to PayFailed with the source
	 * key and the level value.
	 */
	public static void payfailEx2(String productCode, int from, int subtype) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				ProductInfo product = ProductCatalog.getProduct(productCode);
				Map<String, String> map = new HashMap<String, String>();
				map.put("商品名称", product.productName + "");
				map.put("商品价格", product.price + "");
				map.put("商品来源" + from, "1");
				map.put("商品关卡", "" + subtype);
				MobclickAgent.onEvent(AppConfig.context, "PayFailed", map);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void Lottery(int usetype ,int type) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// usetype 1 marks a consumed use and 0 a gifted use. Any other value adds neither
				// key, and only the item name is sent.
				if( usetype == 1){
					map.put("消耗使用", "1");
				}
				
				if (usetype == 0) {
					map.put("赠送使用", "1");
				}
				
				// A type with no entry in ItemCodes.codeMap is reported under "ErrorGift" rather
				// than dropped.
				String name = (String) ItemCodes.codeMap.get(type);
				if (name == null) {
					name = "ErrorGift";
				}
				map.put(name, "1");
				MobclickAgent.onEvent(AppConfig.context, "Lottery", map);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void buyBigGift(int type, int level) {
	}

	public static void payCount(int type) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// The key is the label for the outcome and the value is its code. For example,
				// type 2 yields the failure label mapped to "2".
				map.put(payType[type], String.valueOf(type));
				MobclickAgent.onEvent(AppConfig.context, "Topayfor", map);
				Log.i("analyTest", "from payCount, type = " + type);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void Billing(int shopType, int type) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			String name = "";
			// The mall check comes first, so shop 13 counts as continue-level ("续关") only when
			// MallCheck does not claim it. Any other non-mall shop counts as a gift.
			if(MallCheck.isMall(shopType+"")){
				name = "商城";
			}else{
				if(String.valueOf(shopType).equals("13")){
					name = "续关";
				}else {
					name = "礼包";
				}
			}
			
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put(name, String.valueOf(type));
				MobclickAgent.onEvent(AppConfig.context, "Billing", map);
				Log.i("analyTest", "from Billing, name = " + name + "  type = " + type);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void Level(int level, int type) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				// When ItemLabelTable has no label for this level/type pair, nothing is reported.
				// The value sent is curLevel, as last stored by startLevel, not the level
				// argument.
				String source = ItemLabelTable.getActionLabel(level, type);
				if(source != null){
					map.put(source, String.valueOf(curLevel));
					MobclickAgent.onEvent(AppConfig.context, "Level", map);
					Log.i("analyTest", "from Level, 来源 = " + source + "  type = " + type);
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	public static void startLevel(int level) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				UMGameAgent.startLevel(String.valueOf(level));	
				Map<String, String> map = new HashMap<String, String>();
				map.put("进入关卡", "1");
				MobclickAgent.onEvent(AppConfig.context, "StartLevel", map);
				// curLevel is written only after both reports succeed. If either throws, curLevel
				// keeps its previous value.
				Analytics.curLevel = level;
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	public static void TouchRankButton() {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				MobclickAgent.onEvent(AppConfig.context, "EnterRankList");
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void closeSound() {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				MobclickAgent.onEvent(AppConfig.context, "CloseSound");
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	/**
	 * Only the SDK's level tracking is updated here; no custom event is sent.
	 */
	public static void finishLevel(int level) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				UMGameAgent.finishLevel(String.valueOf(level));
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}

	
	public static void failLevel(int level) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay){
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("过关失败", String.valueOf(level));
				MobclickAgent.onEvent(AppConfig.context, "GameFailed", map);
				UMGameAgent.failLevel(String.valueOf(level));
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}

	
	public static void SDKpay(int shopType, int type, int situation) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				String source = ItemLabelTable.getShopItemName(shopType, type);
				map.put(source, payType[situation]);
				// A cancelled payment (situation 3) in shop 13 also reports a RetryLevel event for
				// curLevel before the SDK event. retryLevel re-checks the same flags.
				if (String.valueOf(shopType).equals("13") && situation == 3) {
					retryLevel(curLevel);
				}
				// Mall shops go to SDKmall and all other shops to SDKpay, with the same map in
				// both cases.
				if(MallCheck.isMall(shopType + "")){
					MobclickAgent.onEvent(AppConfig.context, "SDKmall", map);
					Log.i("analyTest", "from SDKmall, 来源 = " + source + "  type = " + situation);
				}else{
					MobclickAgent.onEvent(AppConfig.context, "SDKpay", map);
					Log.i("analyTest", "from SDKpay, 来源 = " + source + "  type = " + situation);
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void retryLevel(int level) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay){
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("重新冲关", String.valueOf(level));
				MobclickAgent.onEvent(AppConfig.context, "RetryLevel", map);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	

	
	public static void usingMagicProb(int type) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay){
			try {
				Map<String, String> map = new HashMap<String, String>();
				if(type == 2) {
					// Only a consumed use (type 2) is recorded as a virtual-currency spend. Type 1
					// adds the gifted key, and any other type still sends the event with an empty
					// map.
					UMGameAgent.use("magic", 1, 30.0); // 此商品价格是30，消耗的是绑定名
					map.put("消耗使用", "1");
				}
				if(type == 1){
					map.put("赠送使用", "1");
				}
	
				MobclickAgent.onEvent(AppConfig.context, "UseMagicProb", map);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void usingColorProb(int type) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				if (type == 2) {
					// Same scheme as usingMagicProb, with a unit price of 10.
					UMGameAgent.use("color", 1, 10.0); // 此商品价格是10，消耗的是绑定名
					map.put("消耗使用", "1");
				}
				if (type == 1) {
					map.put("赠送使用", "1");
				}

				MobclickAgent.onEvent(AppConfig.context, "UseColorProb", map);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void usingBomberProb(int type) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				if (type == 2) {
					// Same scheme again, with a unit price of 5.
					UMGameAgent.use("bomber", 1, 5.0); // 此商品价格是5，消耗的是绑定名
					map.put("消耗使用", "1");
				}
				if (type == 1) {
					map.put("赠送使用", "1");
				}

				MobclickAgent.onEvent(AppConfig.context, "UseBombProb", map);
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	/**
	 * Starts at 1, so Level and SDKpay report level 1 until startLevel has run successfully once.
	 */
	public static int curLevel = 1;
	
	public static void Popuppay(int shopType, int type, int action) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				Map<String, String> map = new HashMap<String, String>();
				String source = ItemLabelTable.getShopItemName(shopType, type);
				// Only action 1 is reported as claimed ("领取"); every other value is reported as
				// closed ("关闭").
				map.put(source, action==1?"领取":"关闭");
				if(MallCheck.isMall(shopType + "")){
					MobclickAgent.onEvent(AppConfig.context, "mall", map);
					Log.i("analyTest", "from mall, 来源 = " + source + "  type = " + action);
				}else{
					MobclickAgent.onEvent(AppConfig.context, "Popuppaya", map);
					Log.i("analyTest", "from Popuppay, 来源 = " + source + "  type = " + action);
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}

	
	public static void PopLimitGift(int value) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				// The value is passed as the event's single label string instead of an attribute
				// map.
				MobclickAgent.onEvent(AppConfig.context, "PopLimitGift", String.valueOf(value));
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void configVersion(int value) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				// Sent through UMGameAgent rather than MobclickAgent, with the value as the label.
				UMGameAgent.onEvent(AppConfig.context, "ConfigVersion", String.valueOf(value));
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
	public static void continueGame(int value) {
		if (AppConfig.isUseAnalytics && !AppConfig.testPay) {
			try {
				// The continue count or code is sent as the event label, in the same way as
				// configVersion.
				UMGameAgent.onEvent(AppConfig.context, "Continue", String.valueOf(value));
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}
		}
	}
	
}
