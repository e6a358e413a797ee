package com.ralradex.paysdk.core;

import android.content.Context;

import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.JodoPlaySingleGameSDKManager;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.api.SdkUrlProvider;
import com.ralradex.paysdk.config.InitResponseHandler;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.interfaces.PayResultCallbackListener;
import com.ralradex.paysdk.interfaces.RoleLoadedCallbackListener;
import com.ralradex.paysdk.interfaces.SingleGameInitCallbackListener;
import com.ralradex.paysdk.interfaces.SingleGameOrderCallbackListener;
import com.ralradex.paysdk.model.FingerInfo;
import com.ralradex.paysdk.net.http.HttpClient;
import com.ralradex.paysdk.payment.OrderContext;
import com.ralradex.paysdk.payment.PaymentInitializer;
import com.ralradex.paysdk.payment.PaymentLauncher;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.ThreadUtil;
import com.ralradex.paysdk.webviews.GLCWebviewCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The SDK's one holder of the game's listeners and of the SDK state (init, login, role loaded,
 * payment); it also runs the server part of init.
 */
public final class SdkCallbackHolder {

	private static volatile InitCallbackListener initListener;
	private static volatile SingleGameInitCallbackListener initCallback;
	private static volatile LoginCallbackListener loginListener;
	private static volatile boolean loggedIn;
	private static volatile RoleLoadedCallbackListener roleLoadedCallback;
	private static volatile PayResultCallbackListener payResultCallback;
	private static volatile SingleGameOrderCallbackListener orderCallback;
	private static volatile OrderContext pendingOrder;
	private static volatile GLCWebviewCallbackListener webviewCallback;

	private SdkCallbackHolder() {
	}

	// ------------------------------------------------------------------ init

	public static void setInitListener(InitCallbackListener listener) {
		initListener = listener;
	}

	public static InitCallbackListener getInitListener() {
		return initListener;
	}

	/** The single-game init listener. */
	public static void setCallback(SingleGameInitCallbackListener listener) {
		initCallback = listener;
	}

	public static SingleGameInitCallbackListener getInitCallback() {
		return initCallback;
	}

	/** True once an init has succeeded. */
	public static boolean isPayAllowed() {
		return PaymentInitializer.isInitialized();
	}

	/**
	 * Asks the server for the init settings and ends the init: the listeners are told the result and
	 * "initconfig"/"isIniting" is cleared; a single game's init is then ended by endSingleGameInit.
	 */
	public static void requestInit(Context context) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("cpid", SdkConfig.GameConfig.getCpId()));
			params.add(new BasicNameValuePair("gameid", SdkConfig.GameConfig.getGameId()));
			params.add(new BasicNameValuePair("channel", SdkConfig.GameConfig.getChannel()));
			params.add(new BasicNameValuePair("pn", context.getPackageName()));
			InitResponseHandler.parse(HttpClient.create(context, SdkUrlProvider.getInitUrl(context), params, null).execute());
			ThreadUtil.runInBackground(PaymentLauncher.initTask);
			PaymentInitializer.initialize(context, true);
		} catch (Exception e) {
			LogUtil.logException(e);
			PrefsUtil.putBoolean(context, "initconfig", "isIniting", false);
			tellInit(initListener, initCallback, JodoPlaySDKStatusCode.INIT_FAIL, message(e));
			return;
		}
		PrefsUtil.putBoolean(context, "initconfig", "isIniting", false);
		tellInit(initListener, null, JodoPlaySDKStatusCode.SUCCESS, null);
		endSingleGameInit(context);
	}

	/**
	 * Ends a single game's init (its init listener set), after the server's or the local init: the
	 * device is signed in, "isIniting" cleared and the listener told; then a pending order is resumed
	 * and the undelivered orders are queried.
	 */
	public static void endSingleGameInit(Context context) {
		SingleGameInitCallbackListener singleGame = initCallback;
		if (singleGame == null) {
			return;
		}
		try {
			signInDevice(context);
		} catch (Exception e) {
			LogUtil.logException(e);
			PrefsUtil.putBoolean(context, "initconfig", "isIniting", false);
			tellInit(null, singleGame, JodoPlaySDKStatusCode.INIT_FAIL, message(e));
			return;
		}
		PrefsUtil.putBoolean(context, "initconfig", "isIniting", false);
		tellInit(null, singleGame, JodoPlaySDKStatusCode.SUCCESS, null);
		final OrderContext order = takePendingOrder();
		if (order != null) {
			// Paying shows toasts, dialogs and pages, so it runs on the main looper.
			ThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					JodoPlaySingleGameSDKManager.showSingleGamePayView(order.getContext(), order.getPayInfo(),
							order.getCallback());
				}
			});
		}
		PaymentLauncher.queryUndeliveredOrders(context, singleGame);
	}

	private static String message(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	/** Signs the device in by its FingerInfo uid and makes that account current. */
	private static void signInDevice(Context context) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("deviceid", FingerInfo.getFinger(context).getUid()));
		JSONObject answer = new JSONObject(
				HttpClient.create(context, SdkUrlProvider.getDeviceLoginUrl(context), params, null).execute());
		JSONObject state = answer.getJSONObject("state");
		if (state.getInt("code") != 0) {
			throw new IllegalStateException(state.optString("msg", "device sign-in refused"));
		}
		JSONObject data = answer.getJSONObject("data");
		notifyLoginSuccess(context, new JodoAccount(0, null, null, null, null, data.getString("gameuid"),
				data.getString("sessiontoken")), false);
	}

	private static void tellInit(InitCallbackListener listener, SingleGameInitCallbackListener singleGame, int code,
			String message) {
		try {
			if (listener != null) {
				listener.onSdkInitFinished(code, message);
			}
			if (singleGame != null) {
				singleGame.onSdkInitFinished(code, message);
			}
		} catch (Throwable t) {
			LogUtil.logException(t);
		}
	}

	// ------------------------------------------------------------------ login

	public static void setLoginListener(LoginCallbackListener listener) {
		loginListener = listener;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	/** The current account was cleared: not logged in until the next login succeeds. */
	public static void notifyLoggedOut() {
		loggedIn = false;
	}

	/**
	 * Makes the account current (and saves it in the picker list when remember), marks the SDK logged
	 * in and tells the login listener 0 with the account's uid and session token.
	 */
	public static void notifyLoginSuccess(Context context, JodoAccount account, boolean remember) {
		JodoAccountManager manager = JodoAccountManager.getInstance(context);
		manager.setCurrentAccount(account);
		if (remember) {
			manager.saveAccount(account);
		}
		loggedIn = true;
		LoginCallbackListener listener = loginListener;
		if (listener != null) {
			listener.onLoginCallback(JodoPlaySDKStatusCode.SUCCESS, account.getGameUid(), account.getSessionToken());
		}
	}

	/** Tells the login listener 1: the login screen was left without a login. */
	public static void notifyLoginClosed() {
		LoginCallbackListener listener = loginListener;
		if (listener != null) {
			listener.onLoginCallback(JodoPlaySDKStatusCode.LOGIN_CLOSE, null, null);
		}
	}

	// ------------------------------------------------------------------ role loaded

	public static void setRoleLoadedCallbackListener(RoleLoadedCallbackListener listener) {
		roleLoadedCallback = listener;
	}

	public static RoleLoadedCallbackListener getRoleLoadedCallback() {
		return roleLoadedCallback;
	}

	// ------------------------------------------------------------------ pay

	public static void setPayResultCallback(PayResultCallbackListener listener) {
		payResultCallback = listener;
	}

	/** Keeps an order that waits for init (and its sign-in) to end. */
	public static void setCallback(OrderContext order) {
		pendingOrder = order;
	}

	/** The order waiting for init, or null; it is no longer kept. */
	public static synchronized OrderContext takePendingOrder() {
		OrderContext order = pendingOrder;
		pendingOrder = null;
		return order;
	}

	/** The single-game order listener. */
	public static void setCallback(SingleGameOrderCallbackListener listener) {
		orderCallback = listener;
	}

	/** The listener of the in-app web page being opened. */
	public static void setCallback(GLCWebviewCallbackListener listener) {
		webviewCallback = listener;
	}

	public static GLCWebviewCallbackListener getWebviewCallback() {
		return webviewCallback;
	}

	/** To the pay-result listener, else to the order listener with price 0 and ext null. */
	public static void notifyPayResult(String cporderid, int code, String msg) {
		PayResultCallbackListener payListener = payResultCallback;
		SingleGameOrderCallbackListener orderListener = orderCallback;
		if (payListener != null) {
			payListener.onPayResult(cporderid, code, msg);
		} else if (orderListener != null) {
			orderListener.onSingleGameOrderCallback(cporderid, code, 0, null, msg);
		}
	}

	/** To the order listener, else to the pay-result listener. */
	public static void notifyOrderResult(String cporderid, int state, int price, String ext, String msg) {
		PayResultCallbackListener payListener = payResultCallback;
		SingleGameOrderCallbackListener orderListener = orderCallback;
		if (orderListener != null) {
			orderListener.onSingleGameOrderCallback(cporderid, state, price, ext, msg);
		} else if (payListener != null) {
			payListener.onPayResult(cporderid, state, msg);
		}
	}

	/** An order listener is set. */
	public static boolean isSingleGameMode() {
		return orderCallback != null;
	}

	public static boolean hasPayCallback() {
		return isSingleGameMode();
	}

	/** A pay-result listener is set. */
	public static boolean isOrderPending() {
		return payResultCallback != null;
	}

	public static boolean hasPayListener() {
		return isOrderPending();
	}
}
