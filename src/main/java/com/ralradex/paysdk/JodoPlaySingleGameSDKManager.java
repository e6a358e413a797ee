/*
 * Public single-game SDK calls: initialise, start a payment, and tell the server an order was
 * delivered. A flag kept through PrefsUtil as "initconfig"/"isIniting" controls the flow.
 * initSingleGameSDK clears the flag and calls initSingleGameInner, which runs only when the flag
 * is false and then sets it. The offline branch clears the flag again; the online branch leaves it
 * set. showSingleGamePayView refuses to pay while the flag is set. A logged-out payment is wrapped
 * in an OrderContext that becomes the init callback, and a logged-in one goes to
 * PaymentLauncher.pay. singleGameNoticeDeliverySuccess signs the delivery fields and posts them on
 * a SuccbackThread.
 */
package com.ralradex.paysdk;

import android.content.Context;
import android.widget.Toast;

import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.core.CacheStore;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.api.SdkUrlProvider;
import com.ralradex.paysdk.util.HashUtil;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.NetworkUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.interfaces.SingleGameInitCallbackListener;
import com.ralradex.paysdk.interfaces.SingleGameOrderCallbackListener;
import com.ralradex.paysdk.model.FingerInfo;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.payment.OrderContext;
import com.ralradex.paysdk.payment.PaymentLauncher;
import com.ralradex.paysdk.payment.SdkEntry;
import com.ralradex.shares.net.shares.AppUpdateManager;
import com.ralradex.shares.net.shares.YouxiUpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能描述：<br>
 * 单机游戏JodoPlay SDK 接口。
 * <br>
 */
public final class JodoPlaySingleGameSDKManager extends SdkEntry {

	// -------------------------------------------------------------------------
	// JodoPlay Manager Methods
	// -------------------------------------------------------------------------

	/**
	 * 远行核心SDK初始化
	 * @param context  
	 *            上下文对象
	 * @param callbackListener  
	 * 			  初始化回调 
	 */
	private static void initSingleGameInner(final Context context,
			final SingleGameInitCallbackListener callbackListener) {
		// Re-entry guard: while the flag is true this does nothing at all, and the listener passed
		// in is not registered.
		if(!PrefsUtil.getBoolean(context, "initconfig", "isIniting")){
			PrefsUtil.putBoolean(context, "initconfig", "isIniting", true);
			// Config and cache are set up before the network check, so both branches below run
			// with them ready.
			SdkConfig.GameConfig.init(context);
			CacheStore.instance.init(context);
			SdkCallbackHolder.setCallback(callbackListener);

			// -------------------------
			if (NetworkUtil.isConnected(context)) {
				// Online path: init is handed to PaymentLauncher.initSdk and the two update checks
				// start; isIniting is not reset anywhere in this method on this path.
				PaymentLauncher.initSdk(context);
				YouxiUpdateManager.checkAddYouxiUpdateInfoAsyn(context);
				String packName=context.getPackageName();
				AppUpdateManager.init(context);
				AppUpdateManager.checkAppUpdateInfoAsyn(context, packName);
			} else { 
				// Offline path: INIT_FAIL is reported at once with the
				// jodoplay_init_failed_network_error string.
				String errorMessage = ResourceUtil.getString(context,"jodoplay_init_failed_network_error", "");
				try {
					// Errors thrown by the game's callback are caught, so the reset below still
					// runs; they are logged only in debug mode.
					if (SdkCallbackHolder.getInitCallback() != null) {
						SdkCallbackHolder.getInitCallback().onSdkInitFinished(JodoPlaySDKStatusCode.INIT_FAIL,
								errorMessage);
					}
				} catch (Throwable e) {
					if (SdkConfig.GameConfig.isDebug()) {
						LogUtil.logException(e);
					}
				}
				// Clearing the flag lets a later call retry init once the network is back.
				PrefsUtil.putBoolean(context, "initconfig", "isIniting", false);
			}
		}
	}

	/**
	 * JodoPlay SDK单机游戏版初始化
	 * 
	 * @param context
	 *            Context 上下文对象
	 * @param callbackListener
	 *            SingleGameInitCallbackListener 初始化结果回调监听接口
	 */
	public static void initSingleGameSDK(Context context,
			SingleGameInitCallbackListener callbackListener) {
		// The flag is cleared first, so a public init call always runs, even if an earlier attempt
		// left the flag set.
		PrefsUtil.putBoolean(context, "initconfig", "isIniting", false);
		initSingleGameInner(context, callbackListener);
	}
	
	/**
	 * 发起单机游戏充值
	 * @param context
	 *            上下文对象
	 * @param payInfo_In
	 *            游戏商品信息
	 * @param callbackListener
	 *            SDK任务完成后的回调接口
	 */
	public static void showSingleGamePayView(Context context, JodoPayInfo payInfo_In,
			SingleGameOrderCallbackListener callbackListener) {
		
		// While init is in progress no order is placed and the listener is never called; the user
		// only sees a short toast.
		if(PrefsUtil.getBoolean(context, "initconfig", "isIniting")){
			String errorMessage = ResourceUtil.getString(context,"jodoplay_is_initing", "");
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
            // Replaces any server id, server name, role name and level the caller set. The first
            // three come from FingerInfo's SIM operator data and device summary, and the level is
            // always 15.
            FingerInfo finger = FingerInfo.getFinger(context);
            payInfo_In.setServerid(finger.getSimoperator());
            System.out.println("serverid:"+finger.getSimoperator());
            payInfo_In.setServername(finger.getSimoperatorname());
            System.out.println("servername:"+finger.getSimoperatorname());
            payInfo_In.setRolename(FingerInfo.getFinger(context).getMobileSummary());
            System.out.println("rolename:"+ FingerInfo.getFinger(context).getMobileSummary());
            payInfo_In.setRolelevel(15);

			
			// The network check comes after these overwrites, so payInfo_In is changed even when
			// the payment is refused here.
			if (!NetworkUtil.isConnected(context)) {
				String errorMessage = ResourceUtil.getString(context,
						"jodoplay_please_connect_network_before_payment", "");
				Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
			} else if (!isLogin(context)) {
				String toastMessage = ResourceUtil.getString(context,
						"jodoplay_get_payment_message", "");
				Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();

				//执行初始化
				SdkCallbackHolder.setCallback(new OrderContext(context, payInfo_In, callbackListener));
				// The OrderContext stored just above holds the context, the order and the game's
				// listener. It is read back with getInitCallback and passed to init, so init
				// results go to it rather than straight to the game.
				initSingleGameInner(context, SdkCallbackHolder.getInitCallback());
				
			} else { 
				// Logged in: the game's order listener becomes the current callback before paying.
				SdkCallbackHolder.setCallback(callbackListener);

				final JodoAccount account = JodoAccountManager.getInstance(context).getCurrentAccount();
				// Pays only with a current account and when SdkCallbackHolder allows payment;
				// otherwise the order is reported as ORDER_EXCEPTION with its order id, price and
				// ext.
				if (account != null && SdkCallbackHolder.isPayAllowed()) {
					 // 发起充值请求
				     String cpuid       =  account.getGameUid();
				     String sessionToken = account.getSessionToken();
					 
					 // The game uid and session token come from the account; every other field
					 // comes from payInfo_In, including the FingerInfo values set above.
					 PaymentLauncher.pay(context,cpuid,payInfo_In.getServerid(),payInfo_In.getServername(),payInfo_In.getRolename(),
							 payInfo_In.getRolelevel(),payInfo_In.getPrice(), payInfo_In.isPriceFixed(), payInfo_In.getExt(),
							 payInfo_In.getCporderid(), payInfo_In.getProductName(),sessionToken);
					 
				} else {
					SdkCallbackHolder.notifyOrderResult(payInfo_In.getCporderid(), JodoPlaySDKStatusCode.ORDER_EXCEPTION,
							payInfo_In.getPrice(),payInfo_In.getExt(), "获取用户信息失败，请重新登录");
				}
			}
		}
	}
	
	/**
	 * 单机支付成功后通知服务器发货
	 * @param cpOrderId  
	 */
	public static void singleGameNoticeDeliverySuccess(Context context, String cpOrderId){
		/*获取参数*/
		String cpid = SdkConfig.GameConfig.getCpId();
		// cpid and gameid come from SdkConfig. Without a current account the method only logs an
		// error, and no callback runs.
		String gameid = SdkConfig.GameConfig.getGameId();
		JodoAccount account = JodoAccountManager.getInstance(context).getCurrentAccount();
		if (account == null) {
			LogUtil.error("please login first before invoking singleGameNoticeDeliverySuccess");
			return;
		}
	    String gameuid     =  account.getGameUid();
	    String sessiontoken =account.getSessionToken();
		// The sign is the MD5 of cpid, gameid, cpOrderId, gameuid and the session token joined
		// with no separator. substring(8, 24) keeps 16 characters, positions 8 to 23 of the digest
		// string, and the sign is sent next to the fields it covers.
		String sign = HashUtil.md5(cpid + gameid + cpOrderId + gameuid + sessiontoken);
		sign = sign.substring(8, 24);
		                     
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cpid", cpid));
		params.add(new BasicNameValuePair("gameid", gameid));
		params.add(new BasicNameValuePair("cporderid", cpOrderId));
		params.add(new BasicNameValuePair("gameuid", gameuid));
		params.add(new BasicNameValuePair("sessiontoken", sessiontoken));
		params.add(new BasicNameValuePair("sign", sign));
		
		String url = SdkUrlProvider.getSuccbackUrl(context);
 
		/*开启通知发货线程*/
		SuccbackThread threadSuccback = new SuccbackThread(context,url, params);
		// The request runs on its own thread, so this method returns at once and reports no result
		// to its caller.
		threadSuccback.start();
	}
}
