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
	private static final int[] PRICE_TIERS = { 10, 20, 50, 100, 200, 500 };

	static Context appContext;

	public static final Runnable initTask = new InitTask();

	private static char[] HEX_DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };

	private static final String OBB_DIR = File.separator + "Android" + File.separator + "obb" + File.separator;

	private static final String TEST_DIR = File.separator + "JODO_PAYSDK_TEST" + File.separator;

	private static String bytesToHex(byte[] paramArrayOfByte) {
		int j = paramArrayOfByte.length;
		StringBuilder localStringBuilder = new StringBuilder(2 * j);
		for (int i = 0; i < j; ++i) {
			localStringBuilder.append(HEX_DIGITS[((paramArrayOfByte[i] & 0xF0) >>> 4)]);
			localStringBuilder.append(HEX_DIGITS[(paramArrayOfByte[i] & 0xF)]);
		}
		return localStringBuilder.toString();
	}

	// MD5 over the concatenated non-null arguments; returns the middle 16 hex characters
	public static String md5Sign(String... args) {
		StringBuilder localStringBuilder = new StringBuilder();
		for (String arg : args) {
			if (arg != null) {
				localStringBuilder.append(arg);
			}
		}
		String str = localStringBuilder.toString();
		MessageDigest localMessageDigest = newMd5Digest();
		localMessageDigest.update(str.getBytes());
		return bytesToHex(localMessageDigest.digest()).substring(8, 24);
	}

	private static MessageDigest newMd5Digest() {
		MessageDigest localMessageDigest = null;
		try {
			localMessageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
		}
		return localMessageDigest;
	}

	public static void initSdk(Context paramContext) {
		appContext = paramContext;
		SdkBootstrap.instance.init(paramContext);
		InitSDKService.call(paramContext);
	}

	public static void queryUndeliveredOrders(Context paramContext, SingleGameInitCallbackListener paramSingleGameInitCallbackListener) {
		String cpid = SdkConfig.GameConfig.getCpId();
		String gameid = SdkConfig.GameConfig.getGameId();
		JodoAccount localUserInfo = JodoAccountManager.getInstance(paramContext).getCurrentAccount();
		String str2 = localUserInfo.getGameUid();
		String str3 = localUserInfo.getSessionToken();
		String str4 = HashUtil.md5(cpid + gameid + str2 + str3).substring(8, 24);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cpid", cpid));
		params.add(new BasicNameValuePair("gameid", gameid));
		params.add(new BasicNameValuePair("gameuid", str2));
		params.add(new BasicNameValuePair("sessiontoken", str3));
		params.add(new BasicNameValuePair("sign", str4));
		String str5 = SdkUrlProvider.getCheckOrdersUrl(paramContext);
		new UndeliveredOrdersThread(paramContext, str5, params, paramSingleGameInitCallbackListener).start();
	}

	public static void notifyRoleLoaded(Context context, String uid, String serverid, String servername, String rolename, int rolelevel) {
		RoleLoadedService.call(context, uid, serverid, servername, rolename, rolelevel);
	}

	public static void pay(Context context, String uid, String serverid, String servername, String rolename, int rolelevel, int price, boolean priceFixed, String ext, String cporderid, String productname, String designid) {
		// Below the configured role level Google Wallet is used directly; otherwise the user may be asked to choose
		if (!(InitResponseHandler.googleWalletEnabled) || (rolelevel >= InitResponseHandler.googleWalletMaxLevel)) {
			if (InitResponseHandler.googleWalletEnabled) {
				if (InitResponseHandler.paymentChooserEnabled) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(ResourceUtil.getString(context, "jodoplay_select_payment_type", ""));
					builder.setPositiveButton("Google Wallet", new GooglePayClickListener(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, designid));
					builder.setNegativeButton(ResourceUtil.getString(context, "jodoplay_other_payments", ""), new OtherPayClickListener(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, designid));
					builder.show();
				} else {
					launchPayPage(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, designid);
				}
			} else {
				launchPayPage(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, designid);
			}
		} else {
			try {
				showPriceChooser(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, designid);
			} catch (Exception e) {
				launchPayPage(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, designid);
			}
		}
	}

	private static boolean isBlank(String paramString) {
		return (paramString == null) || (paramString.trim().length() <= 0);
	}

	static void showPriceChooser(Context context, String uid, String serverid, String servername, String rolename, int rolelevel, int price, boolean priceFixed, String ext, String cporderid, String productname, String designid) {
		if (price > 0) {
			startGooglePay(context, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, cporderid, productname, designid);
		} else {
			LinearLayout localLinearLayout = new LinearLayout(context);
			localLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
			ListView localListView = new ListView(context);
			localListView.setFadingEdgeLength(0);
			List<Map<String, String>> localArrayList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < PRICE_TIERS.length; i++) {
				Map<String, String> localHashMap = new HashMap<String, String>();
				localHashMap.put("price", "CNY " + PRICE_TIERS[i]);
				localArrayList.add(localHashMap);
			}
			SimpleAdapter localSimpleAdapter = new SimpleAdapter(context, localArrayList, ResourceUtil.getResourceId(context, "layout", "jodoplay_gwallet_dialog_item"), new String[] { "price" }, new int[] { ResourceUtil.getResourceId(context, "id", "jodoplay_gwallet_dialog_item_text") });

			localListView.setAdapter(localSimpleAdapter);
			localLinearLayout.addView(localListView);
			AlertDialog localAlertDialog = new AlertDialog.Builder(context).setTitle(ResourceUtil.getResourceId(context, "string", "jodoplay_select_payment_price")).setView(localLinearLayout).setNegativeButton(ResourceUtil.getResourceId(context, "string", "jodoplay_cancel"),

			new CancelClickListener()).create();
			localAlertDialog.setCanceledOnTouchOutside(false);
			localAlertDialog.show();

			localListView.setOnItemClickListener(new PriceItemClickListener(context, uid, serverid, servername, rolename, rolelevel, priceFixed, ext, cporderid, productname, designid, localAlertDialog));
		}
	}

	static void startGooglePay(Context context, String uid, String serverid, String servername, String rolename, int rolelevel, int price, boolean priceFixed, String ext, String cporderid, String productname, String designid) {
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

		GooglePayActivity.launch(context, cporderid, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, productname, designid);
	}

	static void launchPayPage(Context context, String uid, String serverid, String servername, String rolename, int rolelevel, int price, boolean priceFixed, String ext, String cporderid, String productname, String designid) {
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
				if (isBlank(designid)) {
					Log.e("JODOPAYSDK", "token 为NULL");
				} else {
					designid = designid.trim();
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
					String str6 = "";
					String str7 = "";
					try {
						FingerInfo localFinger = FingerInfo.getFinger(context);
						str6 = localFinger.getUid();
						str7 = localFinger.getImei();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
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
						String str18 = md5Sign(new String[] { SdkConfig.GameConfig.getCpId(), SdkConfig.GameConfig.getGameId(), SdkConfig.GameConfig.getChannel(), uid, serverid, servername, rolename, String.valueOf(rolelevel), String.valueOf(price), Boolean.toString(priceFixed), ext, cporderid, designid, packageName, str6, str7 });
						StringBuilder localStringBuilder = new StringBuilder().append(jodoUrl).append("?cpid=").append(SdkConfig.GameConfig.getCpId()).append("&gameid=").append(SdkConfig.GameConfig.getGameId()).append("&channel=").append(SdkConfig.GameConfig.getChannel()).append("&uid=").append(encodeuid).append("&serverid=").append(URLEncoder.encode(serverid, "UTF-8")).append("&servername=").append(encodeservername).append("&rolename=").append(encoderolename).append("&rolelevel=").append(rolelevel).append("&psw=").append(str18).append("&price=").append(price).append("&priceFixed=").append(Boolean.toString(priceFixed)).append("&ext=").append(encodeext).append("&cporderid=").append(URLEncoder.encode(cporderid, "UTF-8")).append("&token=").append(URLEncoder.encode(designid, "UTF-8")).append("&pn=").append(packageName).append("&puid=").append(str6).append("&imei=").append(str7).append("&productName=").append(encodeproductname);

						String str19 = localStringBuilder.toString();
						switch (InitResponseHandler.payViewMode) {
						case 0:
							JodoPayviewActivity.show(context, str19, cporderid, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, productname, designid);
							break;
						case 1:
							JodoWebviewActivity.loadUrl(context, str19, 3841, true, new WebviewCloseListener(context, cporderid, uid, serverid, servername, rolename, rolelevel, price, priceFixed, ext, productname, designid));
							break;
						default:
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
