/*
 * Walks the demo app once under Robolectric. run starts the SdkServer, opens MainActivity, and
 * alternates user actions (typed text, clicks) with play, which keeps driving the main looper and
 * launching the services and activities the app queued until a given condition holds. report
 * prints toasts and dialogs once each, tracked by counters shared across play rounds, and screen
 * dumps a view tree. top is set by play and read by run, so play must have opened the login screen
 * before run reads it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralradex.paysdk.account.JodoAccount;
import com.ralradex.paysdk.account.JodoAccountManager;
import com.ralradex.paysdk.demo.MainActivity;
import com.ralradex.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Start command of the demo app: runs the demo MainActivity under Robolectric with the server
 * stand-in, plays the host (starts the services and activities the app asks for, runs the loopers,
 * plays the user and the browser) and prints what the screen shows and what the SDK reported.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoHost {
	/**
	 * The Robolectric application; play polls its shadow for started services and activities, and
	 * report polls it for shown toasts.
	 */
	Application app;
	/**
	 * Controller of the last in-package activity play opened; null until then, and the one resumed
	 * after a browser visit.
	 */
	ActivityController<?> top;
	/**
	 * How many toasts and dialogs report has already printed, so each one is printed once.
	 */
	int toasts, dialogs;

	@Test
	public void run() throws Exception {
		SdkServer server = SdkServer.start(SdkServer.PORT);
		app = RuntimeEnvironment.getApplication();
		say("start", "server stand-in on 127.0.0.1:" + SdkServer.PORT + "; demo MainActivity");
		// setup drives create, start and resume, so the screen and any start work the activity
		// queues exist before play runs.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// onCreateOptionsMenu is called by hand on a RoboMenu so the first item's title can be
		// read.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		say("screen", "MainActivity, menu: " + menu.getItem(0).getTitle());
		screen(main.getWindow().getDecorView());
		// Waits until play has opened the SDK's login activity; top then holds it.
		play(() -> top != null && top.get().getClass().getSimpleName().equals("JodoLoginActivity"));

		Activity login = top.get();
		say("screen", "JodoLoginActivity");
		screen(login.getWindow().getDecorView());
		say("user", "types name \"demo\", password \"demo123\" and presses Login");
		((EditText) login.findViewById(id("jodoplay_login_account"))).setText("demo");
		((EditText) login.findViewById(id("jodoplay_login_password"))).setText("demo123");
		login.findViewById(id("jodoplay_login_submit")).performClick();
		// Done once a toast starting with this text has been shown.
		play(() -> toastSeen("角色上报结果"));
		// Read from the prefs the login wrote, not from the login screen.
		JodoAccount account = JodoAccountManager.getInstance(app).getCurrentAccount();
		say("sdk", "current account " + account.getLoginName() + ", game uid " + account.getGameUid());
		say("screen", "MainActivity");
		screen(main.getWindow().getDecorView());

		say("user", "presses Pay");
		main.findViewById(com.demo.res.Ids.payButton).performClick();
		play(() -> toastSeen("支付结果"));
		// Each order the server recorded, with whether it was paid.
		for (SdkServer.Order o : server.orders.values()) {
			say("server", "order " + o.cporderid + " price " + o.price + " paid " + o.paid);
		}
		say("end", "demo walk done");
		server.stop();
	}

	/** Plays the host until done holds (at most 20 s): runs loopers, starts what the app asked for. */
	void play(BooleanSupplier done) throws Exception {
		// A 20 s wall-clock deadline; background threads need real time, so the loop sleeps
		// instead of advancing a clock.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Runs everything due on the main looper first, so new toasts, dialogs and start
			// requests are visible to the checks below.
			shadowOf(Looper.getMainLooper()).idle();
			report();
			if (done.getAsBoolean()) {
				return;
			}
			Intent service = shadowOf(app).getNextStartedService();
			// An activity is taken only when no service is pending, so a service always runs first
			// and the activity waits in the queue for a later round.
			Intent activity = service == null ? shadowOf(app).getNextStartedActivity() : null;
			if (service != null) {
				say("host", "starts service " + service.getComponent().getShortClassName());
				// create and then startCommand with flags 0 and start id 1 run the service as one
				// start would.
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
			} else if (activity != null && activity.getComponent() != null && activity.getComponent().getPackageName().equals(app.getPackageName())) {
				say("host", "opens activity " + activity.getComponent().getShortClassName());
				// Intents for this app's own components are built and set up here, and become top.
				top = Robolectric.buildActivity(Class.forName(activity.getComponent().getClassName()).asSubclass(Activity.class), activity).setup();
			} else if (activity != null) {
				say("browser", "opens " + activity.getData());
				// Any other activity intent is treated as a browser: fetching the page URL makes
				// the visit reach the server, and pausing then resuming top plays the user's
				// return.
				new URL(activity.getData().toString()).openStream().close();
				say("user", "comes back from the browser");
				top.pause().resume();
			} else {
				// Nothing to start: a short sleep lets background threads progress before the next
				// round.
				Thread.sleep(20);
			}
		}
		// Reached only after 20 s without done holding.
		throw new AssertionError("the demo walk stopped");
	}

	/** Prints the toasts and dialogs shown since the last call. */
	void report() {
		List<android.widget.Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			// The toast text lives in a private field of the toast's shadow and is read by
			// reflection.
			say("toast", ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
		}
		List<Dialog> ds = ShadowDialog.getShownDialogs();
		for (; dialogs < ds.size(); dialogs++) {
			Dialog d = ds.get(dialogs);
			// AlertDialogs print their title and message; other dialogs print their toString.
			say("dialog", d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() + " " + shadowOf((AlertDialog) d).getMessage() : d);
		}
	}

	/**
	 * Scans every toast shown so far, not just the new ones, so a toast already printed by report
	 * still counts.
	 */
	boolean toastSeen(String prefix) {
		for (android.widget.Toast t : shadowOf(app).getShownToasts()) {
			if (String.valueOf(ReflectionHelpers.<Object>getField(Shadow.extract(t), "text")).startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** Prints the visible text views, buttons and fields of a view tree. */
	static void screen(View v) {
		// An invisible or gone view hides its whole subtree, so nothing under it is printed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				screen(((ViewGroup) v).getChildAt(i));
			}
		} else if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Buttons and edit fields are TextViews too; an empty EditText prints its hint in
			// parentheses, while other empty views print their empty text.
			say("  " + v.getClass().getSimpleName(), t.getText().length() > 0 || !(v instanceof EditText) ? t.getText() : "(" + t.getHint() + ")");
		}
	}

	int id(String name) {
		// Looks the id up by name at run time; getIdentifier gives 0 for an unknown name.
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	static void say(String who, Object what) {
		System.out.println("[" + who + "] " + what);
	}
}
