package com.android.xks;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.runner.RunWith;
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
	}

	@org.junit.After
	public final void stopServer() {
		server.stop();
	}
}
