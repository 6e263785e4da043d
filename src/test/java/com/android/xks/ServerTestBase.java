package com.android.xks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xks.activity.EntranceActivity;
import com.android.xks.activity.MoreActivity;
import com.android.xks.activity.map.DriverMapActivity;
import com.android.xks.activity.notice.NoticeDetailActivity;
import com.android.xks.activity.notice.NoticeMainActivity;
import com.android.xks.activity.order.ExecutingOrderCache;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.activity.order.OrderReceiveActivity_new;
import com.android.xks.activity.order.UnreceivedOrderCache;
import com.android.xks.activity.order.neworder.NewOrderManager;
import com.android.xks.activity.user.LogonActivity;
import com.android.xks.client.xmpp.ConnectionState;
import com.android.xks.client.xmpp.XmppServiceManager;
import com.android.xks.map.MapSearcher;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.service.SendingLocationService;
import com.android.xks.util.AppNotifier;
import com.android.xks.util.CrashHandler;
import com.android.xks.util.ManagerUtil;
import com.android.xks.util.ToastUtils;
import com.android.xks.util.TrafficMonitor;
import com.android.xks.util.update.UpdateManager;
import com.android.xks.util.update.UpdateNotification;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test as in a freshly started app process against a fresh stub server, with the app's
 * server address setting pointing at it and this phone's IMEI set.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ServerTestBase {

	public static final String IMEI = "860000000000001";

	protected final EKSApplication app = (EKSApplication) RuntimeEnvironment.getApplication();

	protected StubServer server;

	/**
	 * Robolectric makes a fresh Application for each test, but the app's static fields live as long
	 * as the JVM: they are put back as a new process has them, so no test sees what an earlier one left.
	 */
	@Before
	public final void freshProcess() throws Exception {
		// the host's clock starts at 1970: the framework's "now" (Time, date formats) is today, as on a phone
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// the app's crash handler ends the process: a crash on a background thread must not end the test JVM
		if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		set(LocationOverlay.class, "location", null); // setLocation(null) keeps the last fix
		LocationOverlay.setCity(null);
		LocationOverlay.setDistrict(null);
		LocationOverlay.setStreet(null);
		UnreceivedOrderCache.getInstance().loadOrders(app);
		ExecutingOrderCache.getInstance().loadOrders(app);
		UnreceivedOrderCache.getInstance().setListener(null);
		ExecutingOrderCache.getInstance().setListener(null);
		set(AppNotifier.class, "instance", null); // it keeps the context of its first caller
		set(NewOrderManager.class, "instance", null);
		set(MapSearcher.class, "instance", null);
		set(XmppServiceManager.class, "instance", null);
		set(ConnectionState.class, "instance", null);
		set(UpdateManager.class, "instance", null);
		set(UpdateManager.class, "appContext", null);
		set(UpdateNotification.class, "instance", null);
		set(ToastUtils.class, "toast", null);
		set(ManagerUtil.class, "imei", "");
		set(ManagerUtil.class, "cookieStore", null);
		set(ManagerUtil.class, "loginCount", 0);
		set(SendingLocationService.class, "pointCount", 0L);
		set(SendingLocationService.class, "locationBuffer", new StringBuilder());
		LogonActivity.setEntranceActivity(null);
		MoreActivity.orderActivity = null;
		OrderReceiveActivity_new.orderGrabActivity = null;
		DriverMapActivity.setDrivingResult(null);
		DriverMapActivity.setTransitResult(null);
		DriverMapActivity.setWalkingResult(null);
		NoticeMainActivity.noticeList.clear();
		NoticeDetailActivity.currentIndex = 0;
		TrafficMonitor.totalDelta = 0L;
		TrafficMonitor.sendDelta = 0L;
		TrafficMonitor.recvDelta = 0L;
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Before
	public final void startServer() throws Exception {
		server = StubServer.start(0);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("key_server_address", server.url()).commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@After
	public final void stopServer() {
		server.stop();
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

	/** The driver's session as a login leaves it, on the server and in the app, without the login screens. */
	protected final void session(String driver) {
		synchronized (server.sessions) {
			server.sessions.put("JSESSIONID=" + driver, driver);
		}
		app.getUserInfo().setSessionId("JSESSIONID=" + driver);
	}

	/** Whether the server holds a session of the driver. */
	protected final boolean hasSession(String driver) {
		synchronized (server.sessions) {
			return server.sessions.containsValue(driver);
		}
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

	/** The next screen the activity started, checked to be the given one. */
	protected static Intent started(Activity activity, Class<?> screen) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertTrue("nothing started", next != null);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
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

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger pulls the list down from its top (pull to refresh). */
	protected static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
