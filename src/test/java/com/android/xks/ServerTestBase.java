package com.android.xks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.android.xks.activity.EntranceActivity;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.activity.user.LogonActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stub server, with the app's server address
 * setting pointing at it and this phone's IMEI set.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestBase {

	public static final String IMEI = "860000000000001";

	protected StubServer server;

	@Before
	public final void startServer() throws Exception {
		server = StubServer.start(0);
		Context context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("key_server_address", server.url()).commit();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * Logs the seeded driver ("zhang") in through the app's own screens: the launcher's
	 * EntranceActivity, its login button, LogonActivity's form and login button. Returns the
	 * intent LogonActivity then starts (OrderMainActivity), not yet launched.
	 */
	protected final Intent loginAsDriver() {
		EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		entrance.findViewById(R.id.btn_to_login).performClick();
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class,
				shadowOf(entrance).getNextStartedActivity()).setup().get();
		((EditText) logon.findViewById(R.id.et_uname)).setText("zhang");
		((EditText) logon.findViewById(R.id.et_pwd)).setText("123456");
		logon.findViewById(R.id.btn_logon).performClick();
		return awaitStarted(logon, OrderMainActivity.class);
	}

	/** Idles the main looper (up to 10 s) until the activity has started the given screen. */
	protected static Intent awaitStarted(final Activity activity, final Class<?> screen) {
		idleUntil(() -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(screen.getName());
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Idles the main looper, with short sleeps for the HTTP threads, until done (at most 10 s). */
	protected static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("condition not reached in 10 s");
	}
}
