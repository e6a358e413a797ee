package com.ralradex.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.api.LoginResultListener;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.login.AutoLoginHelper;
import com.ralradex.paysdk.util.GoogleAccountHelper;
import com.ralradex.paysdk.util.ResourceUtil;
import com.ralradex.paysdk.util.TextUtil;

import java.util.List;

/**
 * The SDK's login screen: name and password, saved accounts, Facebook and Google account sign-in.
 * Leaving it without a login reports code 1 to the login listener.
 */
public class JodoLoginActivity extends Activity implements View.OnClickListener {
	private static int sInstances;
	EditText mAccountEditor;
	EditText mPswEditor;
	final FacebookLoginCallback mFacebookAuthCallBack = new FacebookLoginCallback(this);
	private boolean mLoggedIn;

	/** Whether a login screen is alive. */
	public static boolean existInstance() {
		return sInstances > 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstances++;
		setContentView(ResourceUtil.getResourceId(this, "layout", "jodoplay_login"));
		mAccountEditor = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "jodoplay_login_account"));
		mPswEditor = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "jodoplay_login_password"));
		String[] buttons = {"jodoplay_login_submit", "jodoplay_login_saved_accounts", "jodoplay_login_facebook", "jodoplay_login_google"};
		for (String name : buttons) {
			findViewById(ResourceUtil.getResourceId(this, "id", name)).setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		sInstances--;
		if (!mLoggedIn && isFinishing()) {
			SdkCallbackHolder.notifyLoginClosed();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtil.getResourceId(this, "id", "jodoplay_login_submit")) {
			String name = mAccountEditor.getText().toString().trim();
			String password = mPswEditor.getText().toString();
			if (TextUtil.isEmpty(name) || TextUtil.isEmpty(password)) {
				toast(getStringByName("jodoplay_login_empty"));
			} else {
				signIn(new JodoAccount(0, name, password, null, null, null, null), null);
			}
		} else if (id == ResourceUtil.getResourceId(this, "id", "jodoplay_login_saved_accounts")) {
			showSavedAccounts();
		} else if (id == ResourceUtil.getResourceId(this, "id", "jodoplay_login_facebook")) {
			showFacebookChoices();
		} else if (id == ResourceUtil.getResourceId(this, "id", "jodoplay_login_google")) {
			GoogleAccountHelper.fetch(this, new LoginHandler(this), true);
		}
	}

	/** Lists the saved name/password accounts; picking one fills both fields. */
	private void showSavedAccounts() {
		List<JodoAccount> accounts = JodoAccountManager.getInstance(this).getSavedAccounts();
		if (accounts.isEmpty()) {
			toast(getStringByName("jodoplay_login_no_saved_accounts"));
			return;
		}
		String[] names = new String[accounts.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = accounts.get(i).getLoginName();
		}
		new AlertDialog.Builder(this).setTitle(getStringByName("jodoplay_login_saved_accounts"))
				.setItems(names, new AccountPickListener(this, accounts)).show();
	}

	/** Opens the Facebook menu; a current account of type 2 with its id and token offers its reuse first. */
	private void showFacebookChoices() {
		JodoAccount current = JodoAccountManager.getInstance(this).getCurrentAccount();
		boolean saved = current != null && current.getOauthType() == 2
				&& !TextUtil.isEmpty(current.getOauthID()) && !TextUtil.isEmpty(current.getOauthToken());
		String[] items = saved
				? new String[] {getStringByName("jodoplay_facebook_reuse"), getStringByName("jodoplay_facebook_sign_in_again"), getStringByName("jodoplay_facebook_privacy_policy")}
				: new String[] {getStringByName("jodoplay_facebook_sign_in"), getStringByName("jodoplay_facebook_privacy_policy")};
		new AlertDialog.Builder(this).setTitle(getStringByName("jodoplay_login_facebook"))
				.setItems(items, new FacebookDialogListener(this, saved, saved ? current.getOauthID() : null, saved ? current.getOauthToken() : null, null))
				.show();
	}

	/** Signs the OAuth id and token in at the server; success ends like a name/password login. */
	void oauthLogin(int type, String oauthId, String oauthToken, Integer expireTime) {
		signIn(new JodoAccount(type, null, null, oauthId, oauthToken, null, null), expireTime);
	}

	/** Shows why the Facebook sign-in failed (a general message when msg is null); the screen stays. */
	void oauthPreLoginFailed(String msg) {
		toast(msg != null ? msg : getStringByName("jodoplay_get_fackbook_account_message_failed"));
	}

	/**
	 * Success saves (name/password) or passes on (OAuth, through OauthLoginListener) the account and
	 * closes the screen; failure shows the server's message and the screen stays.
	 */
	private void signIn(JodoAccount request, Integer expireTime) {
		AutoLoginHelper.signIn(this, request, expireTime, new LoginResultListener() {
			public void onLoginFailed(int type, String desc) {
				toast(getStringByName("jodoplay_login_failed") + (TextUtil.isEmpty(desc) ? "" : ": " + desc));
			}

			public void onLoginSuccess(JodoAccount account) {
				mLoggedIn = true;
				if (account.getOauthType() == 0) {
					SdkCallbackHolder.notifyLoginSuccess(JodoLoginActivity.this, account, true);
				} else {
					new OauthLoginListener(JodoLoginActivity.this).onLoginSuccess(account);
				}
				finish();
			}
		});
	}

	String getStringByName(String name) {
		return ResourceUtil.getString(this, name, "");
	}

	String getDefaultMail() {
		return GoogleAccountHelper.getAccountName();
	}

	/** The Google account gives no password; the user types it. */
	String getDefaultPassword() {
		return "";
	}

	void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
