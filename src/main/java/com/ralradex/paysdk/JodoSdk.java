/*
 * Public entry points for games: opening the web page, initializing the SDK and logging in.
 * initSdk sets up config, cache, the init listener, payments and sharing, in that order. login
 * answers at once when a user is already logged in. Otherwise it stores the listener, then either
 * auto-logs in or opens JodoLoginActivity, depending on the saved account's oauth type and stored
 * credentials.
 */
package com.ralradex.paysdk;

import android.content.Context;
import android.content.Intent;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.api.SdkUrlProvider;
import com.ralradex.paysdk.config.InitResponseHandler;
import com.ralradex.paysdk.config.SdkConfig;
import com.ralradex.paysdk.core.CacheStore;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.login.AutoLoginHelper;
import com.ralradex.paysdk.payment.PaymentLauncher;
import com.ralradex.paysdk.payment.SdkEntry;
import com.ralradex.paysdk.util.GoogleAccountHelper;
import com.ralradex.paysdk.util.LogUtil;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.paysdk.util.TextUtil;
import com.ralradex.shares.net.shares.ShareManager;
import com.ralradex.shares.net.shares.ShareReporter;

public final class JodoSdk extends SdkEntry {
	
	public static void openWebPage(Context context) {
		// SdkWebviewCallback has empty methods, so opening or closing this page triggers nothing.
		JodoWebviewActivity.loadUrl(context, SdkUrlProvider.getWebUrl(context), null, JodoWebviewActivity.TYPE_OTHERS, true, new SdkWebviewCallback());
	}

	/**
	 * 初始化SDK
	 * @param context
	 */
	public static void initSdk(Context context, InitCallbackListener initListener) {
		SdkConfig.GameConfig.init(context);

		CacheStore.instance.init(context);

		SdkCallbackHolder.setInitListener(initListener);

		PaymentLauncher.initSdk(context);

		ShareManager.init(context);

		ShareReporter.init(context);
        ShareReporter.bindPackage(context, context.getPackageName());
	}

	/**
	 * JodoPlay SDK开放的登陆接口
	 * @param context 上下文
	 * call 表示是登陆的回调接口
	 */
	public static void login(Context context, LoginCallbackListener call) {
		try {
			// When already logged in, the callback gets 0 with the current account's game uid and
			// session token right away, and no listener is stored.
			boolean isLogin = isLogin(context);
			if (isLogin) {
				JodoAccount account = JodoAccountManager.getInstance(context)
						.getCurrentAccount();
				call.onLoginCallback(0,
						account.getGameUid(), account.getSessionToken());
			} else {
				// LoginHandler sets the "got" flag under "ctk" after a Google account fetch
				// succeeds; once it is set, every later login attempt fetches again.
				if (PrefsUtil.getBoolean(context, "ctk", "got")) {
					GoogleAccountHelper.fetch(context, null, false);
				}
				// The listener is stored before context is checked, so it is kept even when
				// context is null and nothing else happens.
				SdkCallbackHolder.setLoginListener(call);
				if (context == null) {
					LogUtil.error("传入 context 参数错误，请检查context是否为空");
				} else {
					JodoAccount currentAccount = JodoAccountManager
							.getInstance(context).getCurrentAccount();
					// An existing login activity instance, or no saved account, always leads to
					// the login screen.
					if (JodoLoginActivity.existInstance()
							|| currentAccount == null) {
						Intent intent = new Intent(context,
								JodoLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else {

						// Type 0 needs a saved login name and password; types 1 and 2 need an
						// oauth id and token; each also needs autoLoginEnabled. Otherwise, and for
						// any other type, the login screen opens with CLEAR_TOP and NEW_TASK,
						// which Android requires when context is not an Activity.
						switch (currentAccount.getOauthType()) {
						case 0:
							if (!TextUtil.isEmpty(currentAccount
									.getLoginName())
									&& !TextUtil.isEmpty(currentAccount
											.getLoginPassword())
									&& InitResponseHandler.autoLoginEnabled) {
								AutoLoginHelper.login(context);
							} else {
								Intent intent = new Intent(context,
										JodoLoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
							break;
						case 1:
							if (!TextUtil.isEmpty(currentAccount
									.getOauthID())
									&& !TextUtil.isEmpty(currentAccount
											.getOauthToken())
									&& InitResponseHandler.autoLoginEnabled) {
								AutoLoginHelper.login(context);
							} else {
								Intent intent = new Intent(context,
										JodoLoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
							break;
						case 2:
							if (!TextUtil.isEmpty(currentAccount
									.getOauthID())
									&& !TextUtil.isEmpty(currentAccount
											.getOauthToken())
									&& InitResponseHandler.autoLoginEnabled) {
								AutoLoginHelper.login(context);
							} else {
								Intent intent = new Intent(context,
										JodoLoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
							break;
						default:
							Intent intent = new Intent(context,
									JodoLoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							break;
						}
					}
				}
			}
		} catch (Throwable t) {
			// Any Throwable is logged here unconditionally, including the one raised when call is
			// null, unlike the debug-only logging elsewhere.
			LogUtil.logException(t);
		}
	}
}
