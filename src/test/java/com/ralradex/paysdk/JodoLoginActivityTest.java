/*
 * Robolectric tests of the login screen and JodoSdk.login, run against a server that is started
 * once for the whole class. Each test starts from SdkTestState.reset with recorder installed as
 * the login listener, and recorder stores every callback in results as "code uid token". Checks
 * compare those strings with the account that JodoAccountManager holds. Outcomes that arrive later
 * are waited for with SdkTestState.await on a condition instead of being read at once.
 */
package com.ralradex.paysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.config.InitResponseHandler;
import com.ralradex.paysdk.util.PrefsUtil;
import com.ralradex.server.SdkServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Login screen, saved accounts, auto-login, Facebook and Google account sign-in. */
@RunWith(RobolectricTestRunner.class)
public class JodoLoginActivityTest {
	final List<String> results = new ArrayList<String>();
	final LoginCallbackListener recorder = new LoginCallbackListener() {
		public void onLoginCallback(int code, String uid, String token) {
			results.add(code + " " + uid + " " + token);
		}
	};
	Application app;

	@BeforeClass
	public static void startServer() {
		SdkServer.start(SdkServer.PORT);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SdkTestState.reset();
		SdkCallbackHolder.setLoginListener(recorder);
	}

	JodoLoginActivity open() {
		return Robolectric.buildActivity(JodoLoginActivity.class).setup().get();
	}

	void click(JodoLoginActivity a, String id) {
		a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
		// Idling the main looper runs whatever the click posted there, so dialogs and toasts exist
		// by the time the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void submit(JodoLoginActivity a, String name, String password) {
		a.mAccountEditor.setText(name);
		a.mPswEditor.setText(password);
		click(a, "jodoplay_login_submit");
	}

	void awaitToast(String text) {
		// Waits until the latest toast text equals the given text, for messages that only appear
		// after a reply.
		SdkTestState.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void nameAndPassword_emptyWrongAndLeaving() {
		// The nanoTime suffix gives each run a name not used before, because the server outlives
		// single tests.
		String name = "user" + System.nanoTime();
		ActivityController<JodoLoginActivity> c = Robolectric.buildActivity(JodoLoginActivity.class).setup();
		JodoLoginActivity a = c.get();
		assertTrue(JodoLoginActivity.existInstance());
		submit(a, name, "");
		// An empty password is rejected synchronously: the toast is read here without waiting.
		assertEquals(a.getStringByName("jodoplay_login_empty"), ShadowToast.getTextOfLatestToast());
		submit(a, name, "pw1");
		// A name not used before logs in with the given password, and success finishes the screen.
		SdkTestState.await(a::isFinishing);
		c.destroy();
		JodoAccount account = JodoAccountManager.getInstance(app).getCurrentAccount();
		assertEquals(name, account.getLoginName());
		// There is exactly one callback so far: code 0 with the uid and session token of the
		// stored current account.
		assertEquals("[0 " + account.getGameUid() + " " + account.getSessionToken() + "]", results.toString());
		assertTrue(SdkCallbackHolder.isLoggedIn());
		// Logged in: JodoSdk.login answers at once.
		JodoSdk.login(app, recorder);
		assertEquals(results.get(0), results.get(1));

		// Known name, wrong password: a message, the screen stays; leaving it reports code 1.
		ActivityController<JodoLoginActivity> c2 = Robolectric.buildActivity(JodoLoginActivity.class).setup();
		submit(c2.get(), name, "bad");
		// The failure toast is the localized failure text joined to the reason with ": ".
		awaitToast(a.getStringByName("jodoplay_login_failed") + ": wrong password");
		assertFalse(c2.get().isFinishing());
		c2.get().onBackPressed();
		c2.destroy();
		// Leaving without a login reports code 1 with null uid and token, and existInstance turns
		// false after destroy.
		assertEquals("1 null null", results.get(results.size() - 1));
		assertFalse(JodoLoginActivity.existInstance());

		// The saved account is listed; picking it fills both fields.
		JodoLoginActivity b = open();
		click(b, "jodoplay_login_saved_accounts");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<JodoAccount> saved = JodoAccountManager.getInstance(app).getSavedAccounts();
		// The row defaults to the last one but follows the matching login name, since accounts
		// saved by other tests may also be listed.
		int row = saved.size() - 1;
		for (int i = 0; i < saved.size(); i++) {
			if (name.equals(saved.get(i).getLoginName())) {
				row = i;
			}
		}
		shadowOf(dialog).clickOnItem(row);
		assertEquals(name, b.mAccountEditor.getText().toString());
		assertEquals("pw1", b.mPswEditor.getText().toString());
	}

	@Test
	public void autoLoginByType() {
		JodoAccountManager accounts = JodoAccountManager.getInstance(app);
		String name = "auto" + System.nanoTime();
		// Holds one saved account per oauth type: type 0 with name and password, types 1 and 2
		// with an oauth id and token.
		JodoAccount[] saved = {new JodoAccount(0, name, "pw", null, null, null, null),
				new JodoAccount(1, null, null, "g-" + name, "tok", null, null),
				new JodoAccount(2, null, null, "f-" + name, "tok", null, null)};
		// Auto-login is switched on through InitResponseHandler's flag; the end of the test turns
		// it off again.
		InitResponseHandler.autoLoginEnabled = true;
		for (JodoAccount account : saved) {
			SdkTestState.reset();
			accounts.setCurrentAccount(account);
			// before marks how many callbacks already exist, so the new callback is read at index
			// before.
			int before = results.size();
			JodoSdk.login(app, recorder);
			SdkTestState.await(() -> results.size() > before);
			JodoAccount now = accounts.getCurrentAccount();
			assertEquals(account.getOauthType(), now.getOauthType());
			assertEquals("0 " + now.getGameUid() + " " + now.getSessionToken(), results.get(before));
		}
		// A wrong password opens the login screen instead, and so does a server without auto-login.
		SdkTestState.reset();
		accounts.setCurrentAccount(new JodoAccount(0, name, "bad", null, null, null, null));
		JodoSdk.login(app, recorder);
		// A wrong password gives no callback to wait for, so the test waits until an activity
		// start is queued on the application.
		SdkTestState.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(JodoLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		InitResponseHandler.autoLoginEnabled = false;
		accounts.setCurrentAccount(saved[0]);
		JodoSdk.login(app, recorder);
		// The read at 979 consumed the first queued start, so this reads the new one; with
		// auto-login off, even a valid saved account opens the screen without waiting.
		assertEquals(JodoLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void facebookMenus() {
		// With no current account, the Facebook menu has two items, and item 0 signs in as the
		// local Facebook user.
		JodoAccountManager.getInstance(app).setCurrentAccount(null);
		JodoLoginActivity a = open();
		click(a, "jodoplay_login_facebook");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(0);
		SdkTestState.await(a::isFinishing);
		JodoAccount fb = JodoAccountManager.getInstance(app).getCurrentAccount();
		assertEquals(2, fb.getOauthType());
		assertEquals("fb-local-user", fb.getOauthID());
		assertEquals("0 " + fb.getGameUid() + " " + fb.getSessionToken(), results.get(0));

		// With the saved Facebook login: reuse it, sign in again, privacy policy.
		JodoLoginActivity b = open();
		click(b, "jodoplay_login_facebook");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With a saved Facebook login the menu has three items: item 2 opens the web page
		// activity, and item 0 reuses the login and keeps the same game uid.
		assertEquals(3, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(2);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(JodoWebviewActivity.class.getName(), page.getComponent().getClassName());
		click(b, "jodoplay_login_facebook");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		SdkTestState.await(b::isFinishing);
		assertEquals(fb.getGameUid(), JodoAccountManager.getInstance(app).getCurrentAccount().getGameUid());

		// A failed oauth pre-login shows the Facebook failure toast, even when it is given null.
		b.oauthPreLoginFailed(null);
		assertEquals(b.getStringByName("jodoplay_get_fackbook_account_message_failed"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void googleAccount() {
		JodoLoginActivity a = open();
		click(a, "jodoplay_login_google");
		// With no Google account on the device, the failure toast shows and the name field stays
		// empty.
		assertEquals(a.getStringByName("jodoplay_ctk_get_google_account_failed"), ShadowToast.getTextOfLatestToast());
		assertEquals("", a.mAccountEditor.getText().toString());

		// After an account is added through the AccountManager shadow, the click fills the name
		// field with it and sets "got" in the "ctk" preferences file.
		shadowOf(AccountManager.get(app)).addAccount(new Account("me@gmail.com", "com.google"));
		click(a, "jodoplay_login_google");
		assertEquals(a.getStringByName("jodoplay_ctk_get_google_account_success"), ShadowToast.getTextOfLatestToast());
		assertEquals("me@gmail.com", a.mAccountEditor.getText().toString());
		assertTrue(PrefsUtil.getBoolean(app, "ctk", "got"));
	}
}
