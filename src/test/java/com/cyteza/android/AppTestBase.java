/*
 * Gives every Robolectric screen test one shared StandInServer, started once per class and reset
 * before each test, with Wi-Fi as the active network unless a test calls setNetwork. The app's
 * workers run on real threads, so waitFor alternates idling the main looper with short sleeps
 * until a condition holds or 15 seconds pass, and waitForToast builds on it. start, next and
 * tapItem drive activities as a host would: next checks what the previous screen asked to start,
 * then builds it from that same Intent.
 */
package com.cyteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyteza.stub.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the screens' tests share: the stand-in server, the network, waiting for workers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static so that one server outlives every test in the class; each test only resets its
	 * contents.
	 */
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() {
		server = StandInServer.start();
	}

	@Before
	public void resetServer() {
		// Resetting first means no test sees rows left by another, and Wi-Fi is restored because
		// tests switch to mobile or to no network.
		server.reset();
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	/** TYPE_WIFI, TYPE_MOBILE, or -1 for no network. */
	protected static void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type leaves no active network info at all, which the app reads as offline;
		// any other type becomes a connected network of that type.
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Runs the main looper until the condition holds (the worker threads are real). */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		// A 15-second deadline; at 30 ms per pause that is a few hundred idle-and-check rounds.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				// Idling first runs any main-thread work that workers posted, such as results and
				// toasts, so the condition sees it.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(30);
			}
		} catch (Exception e) {
			// An exception from the condition or an interrupted sleep fails the test at once
			// instead of being retried.
			throw new AssertionError(e);
		}
		fail("timed out waiting for " + what);
	}

	protected static void waitForToast(final String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that the given one asked to start, as the host would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected static void tapItem(AdapterView<?> list, int position) {
		// The row view is built from the adapter so performItemClick has a view and the adapter's
		// id to pass to the item listener.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
