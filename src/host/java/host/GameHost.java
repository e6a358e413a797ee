/*
 * Runs the game app under Robolectric. run starts the SdkServer, sets up MainActivity and lets
 * play settle the SDK init. It then sends the game's buy message to AppConfig.mainHandler and
 * plays again before printing the server's orders. play loops until five quiet rounds in a row or
 * 30 s, each round doing at most one thing: run a service, open an activity, visit a browser URL,
 * wait for busy threads or advance to a delayed main-looper task. report prints only the toasts
 * and log lines it has not printed before, tracked by two static counters.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ralradex.paysdk.core.SdkCallbackHolder;
import com.ralradex.server.SdkServer;
import com.welvotia.analytics.util.AppConfig;
import com.welvotia.popstarsuoerverenjodoplay.MainActivity;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Start command of the game app (not a test): runs GameApplication and its MainActivity under
 * Robolectric with the server stand-in, plays the host, and prints what the SDK reported and what
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {
	private static int toastsSeen;
	private static int logsSeen;

	@Test
	public void run() throws Exception {
		SdkServer.start(SdkServer.PORT);
		// Static counts outlive a run in the same JVM, so they are zeroed before the first report.
		toastsSeen = 0;
		logsSeen = 0;
		System.out.println("[host] application " + RuntimeEnvironment.getApplication().getClass().getName()
				+ ": analytics=" + AppConfig.isUseAnalytics + " testPay=" + AppConfig.testPay);
		// setup runs create, start and resume; the init work it queues is run by the play call
		// below.
		Robolectric.buildActivity(MainActivity.class).setup();
		play();
		System.out.println("[host] SDK init: pay allowed=" + SdkCallbackHolder.isPayAllowed() + ", signed in="
				+ SdkCallbackHolder.isLoggedIn());
		System.out.println("[host] the game buys product 1 (source 3, level 5)");
		// The message carries what 0, arg1 1 and arg2 3, with level 5 in its data bundle;
		// sendToTarget only queues it on the handler, so the next play runs it.
		Message msg = AppConfig.mainHandler.obtainMessage(0, 1, 3);
		msg.getData().putInt("level", 5);
		msg.sendToTarget();
		play();
		// Prints the orders held by the server object that start returns.
		for (SdkServer.Order order : SdkServer.start(SdkServer.PORT).orders.values()) {
			System.out.println("[server] order " + order.cporderid + " price=" + order.price + " ext=" + order.ext
					+ " paid=" + order.paid);
		}
	}

	/**
	 * Plays the host until the app is quiet: runs the main looper, the started services and
	 * activities, opens browser pages and comes back from them; waits at most 30 s for background work.
	 */
	public static void play() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Local, so an activity opened in an earlier play call is not resumed after a browser
		// visit in this one.
		ActivityController<?> top = null;
		long end = System.currentTimeMillis() + 30000;
		// Counts rounds in a row with nothing to do; any action resets it.
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			Intent activity = shadowOf(app).getNextStartedActivity();
			if (service != null) {
				System.out.println("[host] runs service " + service.getComponent().getShortClassName());
				Class<?> cls = Class.forName(service.getComponent().getClassName());
				// create only; the start is delivered below by hand.
				Service s = (Service) Robolectric.buildService(cls.asSubclass(Service.class), service).create().get();
				if (s instanceof IntentService) {
					// onHandleIntent is protected, so it is called by reflection; it then runs on
					// this thread and finishes before the next round instead of on the service's
					// worker thread.
					Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
					handle.setAccessible(true);
					handle.invoke(s, service);
				} else {
					s.onStartCommand(service, 0, 1);
				}
			} else if (activity != null && activity.getComponent() != null
					&& activity.getComponent().getPackageName().equals(app.getPackageName())) {
				System.out.println("[host] opens activity " + activity.getComponent().getShortClassName());
				Class<?> cls = Class.forName(activity.getComponent().getClassName());
				top = Robolectric.buildActivity(cls.asSubclass(android.app.Activity.class), activity).setup();
			} else if (activity != null && activity.getData() != null) {
				// Any other intent with data is treated as a browser page; reading the response
				// code makes the request reach the server.
				HttpURLConnection page = (HttpURLConnection) new URL(activity.getData().toString()).openConnection();
				System.out.println("[host] browser opens " + activity.getData() + " -> HTTP " + page.getResponseCode());
				page.disconnect();
				if (top != null) {
					System.out.println("[host] back from the browser");
					// The full pause, stop, restart, start and resume cycle plays the user coming
					// back from the browser, so onRestart and onStart run as well as onResume.
					top.pause().stop().restart().start().resume();
				}
			} else if (busy()) {
				Thread.sleep(50);
			} else if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0) {
				shadowOf(Looper.getMainLooper()).runToNextTask();
			} else {
				// Five such rounds, about 250 ms of sleeping, end the loop.
				quiet++;
				Thread.sleep(50);
				// Skips the reset below so quiet rounds add up.
				continue;
			}
			quiet = 0;
			report();
		}
		// Prints what the last rounds produced; reaching the 30 s limit ends play without an
		// error.
		report();
	}

	/** True while an SDK thread or a running background task is alive. */
	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// && binds tighter than ||: threads whose class is under com.ralradex count while
			// alive, and a thread named jodo-background counts only while RUNNABLE, so one parked
			// waiting for work does not.
			if (t.isAlive() && (t.getClass().getName().startsWith("com.ralradex")
					|| t.getName().equals("jodo-background") && t.getState() == Thread.State.RUNNABLE)) {
				return true;
			}
		}
		return false;
	}

	/** Prints the new toasts and what the analytics and engine stand-ins logged. */
	private static void report() {
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			// Toast text comes from a private field of its shadow, read by reflection.
			Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
			System.out.println("[screen] toast: " + text);
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem item = logs.get(logsSeen);
			// Only these three tags are printed; other log lines are skipped but still counted.
			if (item.tag.equals("MobclickAgent") || item.tag.equals("UMGameAgent") || item.tag.equals("Cocos2dxHelper")) {
				System.out.println("[" + item.tag + "] " + item.msg);
			}
		}
	}
}
