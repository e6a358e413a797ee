package com.ralradex.paysdk.login;

import android.content.Context;
import android.content.Intent;

import com.ralradex.paysdk.JodoLoginActivity;
import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.api.LoginResultListener;
import com.ralradex.paysdk.api.SdkUrlProvider;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.net.http.HttpClient;
import com.ralradex.paysdk.util.ThreadUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs accounts in at the server: the saved current account without the login screen, and the login
 * screen's requests through the same signIn.
 */
public final class AutoLoginHelper {

	/**
	 * Signs the current account in by its type (0 name and password, 1 and 2 OAuth id and token); success
	 * goes to the SDK callbacks, failure opens the login screen.
	 */
	public static void login(final Context context) {
		JodoAccount current = JodoAccountManager.getInstance(context).getCurrentAccount();
		signIn(context, current, null, new LoginResultListener() {
			public void onLoginFailed(int type, String desc) {
				Intent intent = new Intent(context, JodoLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			public void onLoginSuccess(JodoAccount account) {
				SdkCallbackHolder.notifyLoginSuccess(context, account, account.getOauthType() == 0);
			}
		});
	}

	/**
	 * Signs the credentials of request in on a worker thread, at the login URL for type 0 and at the OAuth
	 * login URL otherwise (expireTime may be null), and reports to the listener on the main looper.
	 */
	public static void signIn(final Context context, final JodoAccount request, final Integer expireTime, final LoginResultListener listener) {
		ThreadUtil.runInBackground(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String url;
				if (request.getOauthType() == 0) {
					url = SdkUrlProvider.getLoginUrl(context);
					params.add(new BasicNameValuePair("loginname", request.getLoginName()));
					params.add(new BasicNameValuePair("password", request.getLoginPassword()));
				} else {
					url = SdkUrlProvider.getOauthLoginUrl(context);
					params.add(new BasicNameValuePair("oauthtype", String.valueOf(request.getOauthType())));
					params.add(new BasicNameValuePair("oauthid", request.getOauthID()));
					params.add(new BasicNameValuePair("oauthtoken", request.getOauthToken()));
					params.add(new BasicNameValuePair("expiretime", expireTime == null ? "" : String.valueOf(expireTime)));
				}
				int code;
				String msg;
				JodoAccount account = null;
				try {
					JSONObject json = new JSONObject(HttpClient.create(context, url, params, null).execute());
					code = json.getJSONObject("state").getInt("code");
					msg = json.getJSONObject("state").optString("msg");
					if (code == 0) {
						JSONObject data = json.getJSONObject("data");
						account = new JodoAccount(request.getOauthType(), request.getLoginName(), request.getLoginPassword(),
								request.getOauthID(), request.getOauthToken(), data.getString("gameuid"), data.getString("sessiontoken"));
					}
				} catch (Exception e) {
					code = -1;
					msg = e.toString();
				}
				final int resultCode = code;
				final String resultMsg = msg;
				final JodoAccount result = account;
				ThreadUtil.runOnUiThread(new Runnable() {
					public void run() {
						if (result != null) {
							listener.onLoginSuccess(result);
						} else {
							listener.onLoginFailed(resultCode, resultMsg);
						}
					}
				});
			}
		});
	}
}
