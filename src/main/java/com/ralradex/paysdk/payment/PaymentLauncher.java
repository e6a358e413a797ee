/*
 * Static entry points for starting the SDK, querying undelivered orders, reporting a loaded role
 * and paying. pay uses InitResponseHandler's flags and the role level to choose between the wallet
 * path, a chooser dialog and the web payment page. The wallet path, showPriceChooser, starts
 * GooglePayActivity with the given price, or first asks the user to pick one of PRICE_TIERS.
 * launchPayPage validates and trims the order fields, signs them with md5Sign, builds the pay URL
 * query and opens it in one of two activities chosen by payViewMode.
 */
package com.ralradex.paysdk.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ralradex.paysdk.InitSDKService;
import com.ralradex.paysdk.JodoPayviewActivity;
import com.ralradex.paysdk.JodoWebviewActivity;
import com.ralradex.paysdk.RoleLoadedService;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.api.SdkUrlProvider;
import com.ralradex.paysdk.config.InitResponseHandler;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.interfaces.SingleGameInitCallbackListener;
import com.ralradex.paysdk.model.FingerInfo;
import com.ralradex.paysdk.util.HashUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.wallet.GooglePayActivity;

import java.io.File;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class PaymentLauncher {
	/**
	 * Amounts offered when no positive price is passed. Each is shown as "CNY " plus the value,
	 * and PriceItemClickListener parses the number back out of that text, so the label format and
	 * that parser must change together.
	 */
	private static final int[] PRICE_TIERS = { 10, 20, 50, 100, 200, 500 };

	/**
	 * Set by initSdk and read by InitTask when it runs, so InitTask sees null if it runs before
	 * initSdk.
	 */
	static Context appContext;

	/**
	 * One shared instance; it reads appContext at run time rather than capturing a context when it
	 * is created.
	 */
	public static final Runnable initTask = new InitTask();

	/**
	 * Lowercase hex digits indexed by nibble value, for use by bytesToHex.
	 */
	private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static final String OBB_DIR = File.separator + "Android" + File.separator + "obb" + File.separator;

	private static final String TEST_DIR = File.separator + "JODO_PAYSDK_TEST" + File.separator;

	/**
	 * Writes each byte as two digits, high nibble first. Masking with 0xF0 before the unsigned
	 * shift keeps the index in 0..15 for negative bytes, so byte -1 (0xFF) becomes "ff". The
	 * output is twice as long as the input.
	 */
	private static String bytesToHex(byte[] bytes) {
		int j = bytes.length;
		StringBuilder hex = new StringBuilder(2 * j);
		for (int i = 0; i < j; ++i) {
			hex.append(HEX_DIGITS[((bytes[i] & 0xF0) >>> 4)]);
			hex.append(HEX_DIGITS[(bytes[i] & 0xF)]);
		}
		return hex.toString();
	}

	// MD5 over the concatenated non-null arguments; returns the middle 16 hex characters
	public static String md5Sign(String... args) {
		// Null arguments are skipped rather than appended as "null", so an absent value simply
		// drops out of the signed text.
		StringBuilder joined = new StringBuilder();
		for (String arg : args) {
			if (arg != null) {
				joined.append(arg);
			}
		}
		String str = joined.toString();
		MessageDigest digest = newMd5Digest();
		digest.update(str.getBytes());
		// An MD5 digest gives 32 hex characters, and substring(8, 24) keeps characters 8 to 23;
		// queryUndeliveredOrders takes the same slice from HashUtil.md5.
		return bytesToHex(digest.digest()).substring(8, 24);
	}

	private static MessageDigest newMd5Digest() {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
		}
		return digest;
	}

	/**
	 * Must run before anything that reads appContext, such as InitTask. It then hands the context
	 * to SdkBootstrap.instance and to InitSDKService.call, in that order.
	 */
	public static void initSdk(Context context) {
		appContext = context;
		SdkBootstrap.instance.init(context);
		InitSDKService.call(context);
	}

	/**
	 * Sends cpid, gameid, gameuid, sessiontoken and their sign on a new UndeliveredOrdersThread
	 * and returns at once, so the listener is called from that background thread. A current
	 * account must exist, because getGameUid is called on it directly.
	 */
	public static void queryUndeliveredOrders(Context context, SingleGameInitCallbackListener listener) {
		String cpid = SdkConfig.GameConfig.getCpId();
		String gameid = SdkConfig.GameConfig.getGameId();
		JodoAccount account = JodoAccountManager.getInstance(context).getCurrentAccount();
		String gameuid = account.getGameUid();
		String sessiontoken = account.getSessionToken();
		// The values are joined with +, unlike in md5Sign, so a null becomes the text "null"
		// inside the hashed string.
		String sign = HashUtil.md5(cpid + gameid + gameuid + sessiontoken).substring(8, 24);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cpid", cpid));
		params.add(new BasicNameValuePair("gameid", gameid));
		params.add(new BasicNameValuePair("gameuid", gameuid));
		params.add(new BasicNameValuePair("sessiontoken", sessiontoken));
		params.add(new BasicNameValuePair("sign", sign));
		String url = SdkUrlProvider.getCheckOrdersUrl(context);
		new UndeliveredOrdersThread(context, url, params, listener).start();
	}

	public static void notifyRoleLoaded(Context context, String uid, String serverid, String servername, String rolename, int rolelevel) {
		RoleLoadedService.call(context, uid, serverid, servername, rolename, rolelevel);
	}

	/**
	 * When googleWalletEnabled is set and rolelevel is below googleWalletMaxLevel, the call goes
	 * to showPriceChooser. When it is set, the level is at or above the maximum and
	 * paymentChooserEnabled is set, the two-button dialog is shown. Every other case goes to
	 * launchPayPage. For example, with a maximum of 20, level 15 takes the wallet path and level
	 * 25 gets the dialog or the web page.
	 */
	public static void pay(Context context, String uid, String serverid, String servername, String rolename, int rolelevel, int price, boolean priceFixed, String ext, String cporderid, String productname, String token) {
		// Below the configured role level Google Wallet is used directly; otherwise the user may be asked to choose
		if (!(InitResponseHandler.googleWalletEnabled) || (rolelevel >= InitResponseHandler.googleWalletMaxLevel)) {
			if (InitResponseHandler.googleWalletEnabled) {
				if (InitResponseHandler.paymentChooserEnabled) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(ResourceUtil.getString(context, "jodoplay_select_payment_type", ""));
					// Each button listener gets its own copy of every order argument, because the
					// choice is made after this method has returned.
					builder.setPositiveButton("Google Wallet", new GooglePayClickListener(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, token));
					builder.setNegativeButton(ResourceUtil.getString(context, "jodoplay_other_payments", ""), new OtherPayClickListener(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, token));
					builder.show();
				} else {
					launchPayPage(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, token);
				}
			} else {
				launchPayPage(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, token);
			}
		} else {
			// Any exception on the wallet path, such as while building the chooser dialog, falls
			// back to the web payment page.
			try {
				showPriceChooser(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, token);
			} catch (Exception e) {
				launchPayPage(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, token);
			}
		}
	}

	/**
	 * True for null, empty or whitespace-only text; for example, "  " is blank and " a " is not.
	 */
	private static boolean isBlank(String value) {
		return (value == null) || (value.trim().length() <= 0);
	}

	/**
	 * With a price above zero it starts the wallet payment at once. With zero or a negative price
	 * it shows a list of PRICE_TIERS and leaves the payment to PriceItemClickListener. It can
	 * throw, and both callers catch that and fall back to launchPayPage.
	 */
	static void showPriceChooser(Context context, String uid, String serverid, String servername, String rolename, int rolelevel, int price, boolean priceFixed, String ext, String cporderid, String productname, String token) {
		if (price > 0) {
			startGooglePay(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, token);
		} else {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ListView listView = new ListView(context);
			listView.setFadingEdgeLength(0);
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (int i = 0; i < PRICE_TIERS.length; i++) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("price", "CNY " + PRICE_TIERS[i]);
				items.add(item);
			}
			// Each map's "price" entry is bound to the item text view, and PriceItemClickListener
			// reads that same view id back.
			SimpleAdapter adapter = new SimpleAdapter(context, items, ResourceUtil.getResourceId(context, "layout", "jodoplay_gwallet_dialog_item"), new String[] { "price" }, new int[] { ResourceUtil.getResourceId(context, "id", "jodoplay_gwallet_dialog_item_text") });

			listView.setAdapter(adapter);
			layout.addView(listView);
			AlertDialog dialog = new AlertDialog.Builder(context).setTitle(ResourceUtil.getResourceId(context, "string", "jodoplay_select_payment_price")).setView(layout).setNegativeButton(ResourceUtil.getResourceId(context, "string", "jodoplay_cancel"),

			new CancelClickListener()).create();
			// A touch outside the dialog does not close it; only the cancel button or a price
			// choice does.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			// Set once the dialog exists, because the listener needs that dialog to close it after
			// a price is picked.
			listView.setOnItemClickListener(new PriceItemClickListener(context, uid, serverid, servername, rolename, rolelevel, priceFixed, ext, cporderid, productname, token, dialog));
		}
	}

	/**
	 * Turns ext and productname into trimmed text, or "" when they are null or whitespace, then
	 * hands everything to GooglePayActivity.launch. cporderid and token pass through as given.
	 */
	static void startGooglePay(Context context, String uid, String serverid, String servername, String rolename, int rolelevel, int price, boolean priceFixed, String ext, String cporderid, String productname, String token) {
		if (isBlank(ext)) {
			ext = "";
		} else {
			ext = ext.trim();
		}
		if (isBlank(productname)) {
			productname = "";
		} else {
			productname = productname.trim();
		}

		GooglePayActivity.launch(context, cporderid, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, productname, token);
	}

	/**
	 * Logs under JODOPAYSDK and opens nothing in these cases: a null context; a blank uid,
	 * serverid, servername, rolename or cporderid; or a blank token. Required fields are trimmed
	 * only after they pass these checks.
	 */
	static void launchPayPage(Context context, String uid, String serverid, String servername, String rolename, int rolelevel, int price, boolean priceFixed, String ext, String cporderid, String productname, String token) {
		if (context == null) {
			Log.e("JODOPAYSDK", "Context 为NULL");
		} else {
			String jodoUrl = SdkUrlProvider.getPayUrl(context);
			if ((isBlank(uid)) || (isBlank(serverid)) || (isBlank(servername)) || (isBlank(rolename)) || (isBlank(cporderid))) {
				Log.e("JODOPAYSDK", "用户充值参数 部分为空");
			} else {
				uid = uid.trim();
				serverid = serverid.trim();
				servername = servername.trim();
				rolename = rolename.trim();
				cporderid = cporderid.trim();
				if (isBlank(token)) {
					Log.e("JODOPAYSDK", "token 为NULL");
				} else {
					token = token.trim();
					if (isBlank(ext)) {
						ext = "";
					} else {
						ext = ext.trim();
					}
					if (isBlank(productname)) {
						productname = "";
					} else {
						productname = productname.trim();
					}
					// Device identifiers default to "", so a failure in FingerInfo still lets the
					// page open with empty puid and imei.
					String puid = "";
					String imei = "";
					try {
						FingerInfo finger = FingerInfo.getFinger(context);
						puid = finger.getUid();
						imei = finger.getImei();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Text fields are URL-encoded for the query, but md5Sign below is computed
						// over the raw, unencoded values.
						String encodeuid = URLEncoder.encode(uid, "UTF-8");
						String encodeservername = URLEncoder.encode(servername, "UTF-8");
						String encoderolename = URLEncoder.encode(rolename, "UTF-8");

						String encodeext = "";
						if (!(isBlank(ext))) {
							encodeext = URLEncoder.encode(ext, "UTF-8");
						}

						String encodeproductname = "";
						if (!(isBlank(productname)))
							encodeproductname = URLEncoder.encode(productname, "UTF-8");
						String packageName = context.getPackageName();
						// The argument order defines the signed text: cpid, gameid, channel, uid,
						// serverid, servername, rolename, rolelevel, price, priceFixed, ext,
						// cporderid, token, package name, puid, imei. productName is sent but not
						// signed. For example, rolelevel 5, price 10 and priceFixed true add
						// "510true".
						String sign = md5Sign(SdkConfig.GameConfig.getCpId(), SdkConfig.GameConfig.getGameId(), SdkConfig.GameConfig.getChannel(), uid, serverid, servername, rolename, String.valueOf(rolelevel), String.valueOf(price), Boolean.toString(priceFixed), ext, cporderid, token, packageName, puid, imei);
						StringBuilder urlBuilder = new StringBuilder().append(jodoUrl).append("?cpid=").append(SdkConfig.GameConfig.getCpId()).append("&gameid=").append(SdkConfig.GameConfig.getGameId()).append("&channel=").append(SdkConfig.GameConfig.getChannel()).append("&uid=").append(encodeuid).append("&serverid=").append(URLEncoder.encode(serverid, "UTF-8")).append("&servername=").append(encodeservername).append("&rolename=").append(encoderolename).append("&rolelevel=").append(rolelevel).append("&psw=").append(sign).append("&price=").append(price).append("&priceFixed=").append(Boolean.toString(priceFixed)).append("&ext=").append(encodeext).append("&cporderid=").append(URLEncoder.encode(cporderid, "UTF-8")).append("&token=").append(URLEncoder.encode(token, "UTF-8")).append("&pn=").append(packageName).append("&puid=").append(puid).append("&imei=").append(imei).append("&productName=").append(encodeproductname);

						String payUrl = urlBuilder.toString();
						// Mode 0 opens JodoPayviewActivity and mode 1 opens JodoWebviewActivity
						// with a close listener; any other value opens nothing.
						switch (InitResponseHandler.payViewMode) {
						case 0:
							JodoPayviewActivity.show(context, payUrl, cporderid, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, productname, token);
							break;
						case 1:
							JodoWebviewActivity.loadUrl(context, payUrl, JodoWebviewActivity.TYPE_PAY, true, new WebviewCloseListener(context, cporderid, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, productname, token));
							break;
						default:
							return;
						}
					} catch (Exception e) {
						// Encoding or launch failures are only printed, and the caller gets no
						// signal.
						e.printStackTrace();
					}
				}
			}
		}
	}
}
