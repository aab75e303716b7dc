/*
 * Drives the launcher flow under Robolectric, faking the active network through the shadow
 * ConnectivityManager before each launch. Each test sets the network, starts the manifest's launch
 * activity, then checks its layout, whether it finishes and what it starts next. Online launches
 * must hand off to MainActivity, while leaving early or being offline must start nothing.
 */
package com.ixvoro.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowConnectivityManager connectivity =
			shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

	/**
	 * Availability and the detailed state stay CONNECTED, so only isConnected and roaming vary;
	 * for example, network(true, true) is connected but roaming.
	 */
	private static NetworkInfo network(boolean connected, boolean roaming) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected);
		info.setRoaming(roaming);
		return info;
	}

	/** Starts the app as the launcher does: the package's launch intent, resolved from the manifest. */
	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> launch() throws Exception {
		// Uses the manifest's launcher intent rather than naming the class; the first test expects
		// that activity to show splash_screen.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type =
				(Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		// setup() runs create through resume, so the startup work has already run when this
		// returns.
		return Robolectric.buildActivity(type, launcher).setup();
	}

	private static int shownLayout(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content frame's first child is the root from setContentView, and this returns the
		// layout it was inflated from.
		return content.getChildAt(0).getSourceLayoutResId();
	}

	private static void awaitFinishing(Activity activity) throws InterruptedException {
		// Polls every 100 ms in real time for up to 15000 ms, then fails if the activity is still
		// not finishing.
		long deadline = System.currentTimeMillis() + 15000;
		while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onlineLaunchOpensMainActivityAfterTheSplash() throws Exception {
		connectivity.setActiveNetworkInfo(network(true, false));
		Activity splash = launch().get();
		assertEquals(R.layout.splash_screen, shownLayout(splash));
		assertFalse(splash.isFinishing());

		awaitFinishing(splash);
		// The intent started before finishing must target MainActivity, and it is then used to
		// build MainActivity itself.
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started);
		assertEquals(R.layout.activity_main, shownLayout(main.setup().get()));
	}

	@Test
	public void leavingTheSplashEarlyClosesItWithoutOpeningMainActivity() throws Exception {
		connectivity.setActiveNetworkInfo(network(true, false));
		ActivityController<? extends Activity> splash = launch();
		// Stopping right after setup mimics leaving before the splash ends: the splash must still
		// finish but start nothing.
		splash.pause().stop();
		awaitFinishing(splash.get());
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void offlineLaunchShowsToastAndKeepsTheSplash() throws Exception {
		connectivity.setActiveNetworkInfo(null);
		Activity splash = launch().get();
		assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void haveInternetNeedsAConnectedNetworkThatIsNotRoaming() {
		// Null, disconnected and roaming networks all give false; only a connected network that is
		// not roaming gives true.
		connectivity.setActiveNetworkInfo(null);
		assertFalse(SplashScreen.haveInternet(context));
		connectivity.setActiveNetworkInfo(network(false, false));
		assertFalse(SplashScreen.haveInternet(context));
		connectivity.setActiveNetworkInfo(network(true, true));
		assertFalse(SplashScreen.haveInternet(context));
		connectivity.setActiveNetworkInfo(network(true, false));
		assertTrue(SplashScreen.haveInternet(context));
	}
}
