/*
 * Tests the periodic location service against the test server. fix feeds a GPS location through
 * the shadow LocationManager and runs the main looper. Each startCommand is one tick that uploads
 * the latest point and may start order services from the answer. Other tests cover the address
 * lookup and its per-day log, the fallback when the first location callback has no point, mailing
 * the previous day's log once, a retry dialog after three offline ticks, and a notice fetch on the
 * fifteenth tick.
 */
package com.android.xks.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.xks.ServerTestBase;
import com.android.xks.broadcast.SendingLocationReceiver;
import com.android.xks.map.CoordinateConverter;
import com.android.xks.map.overlay.LocationOverlay;
import com.google.gson.JsonObject;

import com.android.xks.util.common.CacheUtils;
import com.android.xks.util.common.FileUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Robolectric;

import stubserver.MailReceiver;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendingLocationServiceTest extends ServerTestBase {

	/**
	 * Kept across calls because getNextStartedService removes each Intent it returns, so repeated
	 * checks must not lose earlier ones.
	 */
	private final List<String> started = new ArrayList<String>();

	private boolean started(Class<?> service) {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			// Entries look like "class:timeout", with -1 for services started without
			// ORDER_TIMEOUT.
			started.add(i.getComponent().getClassName() + ":" + i.getIntExtra("ORDER_TIMEOUT", -1));
		}
		for (String s : started) {
			// A prefix match on the class name, so the timeout part does not matter here.
			if (s.startsWith(service.getName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void alarmTickUploadsTheFixAndStartsPushedAndAssignedOrders() throws Exception {
		session("zhang");
		// the alarm's broadcast asks for the service, which Android then creates
		new SendingLocationReceiver().onReceive(app, new Intent("com.dds.cdsa.action.sending.location"));
		assertEquals(SendingLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The service is built by hand because the queued Intent alone does not create it under
		// Robolectric.
		org.robolectric.android.controller.ServiceController<SendingLocationService> controller =
				Robolectric.buildService(SendingLocationService.class).create();
		fix(31.2304, 121.4737);
		// In E6 form 31.2304 becomes 31230400, so this GPS point is stored unchanged.
		assertEquals(31230400, LocationOverlay.getLocation().getLatitudeE6());

		controller.startCommand(0, 0);
		// Both services must start, in either order, so the wait covers both at once.
		idleUntil(() -> started(NewOrderService.class) && started(NewGradOrderService.class));
		// order 3001 pushed to zhang, 5 minutes to answer
		assertTrue(started.contains(NewOrderService.class.getName() + ":300"));
		synchronized (server.store) {
			JsonObject position = server.store.getAsJsonObject("positions").getAsJsonObject("zhang");
			// The upload stores the point as "latitude,longitude" decimals together with the
			// provider name.
			assertEquals("31.2304,121.4737", position.get("coordinate").getAsString());
			assertEquals("gps", position.get("provider").getAsString());
		}
	}

	private void fix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onlyAFixWithNoListedPlaceNearbyHasNoAddressAndIsLoggedForTheServer() throws Exception {
		// The day's log file is named after today's date with "_p.txt" under the order drive
		// directory.
		String today = CacheUtils.getOrderDriveDir(app) + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_p.txt";
		new java.io.File(today).delete(); // the app's files outlive a run here
		Robolectric.buildService(SendingLocationService.class).create();
		// in Suzhou, some 70 km from every listed place: no address, and the fix is logged
		fix(31.2990, 120.6190);
		assertEquals("", LocationOverlay.getDistrict());
		// The point is logged as truncated E6 integers, computed the same way here, followed by
		// two empty fields for city and address.
		String logged = "baidu address str is null.;send to server：" + (int) (31.2990 * 1e6) + "," + (int) (120.6190 * 1e6) + ",,\n";
		assertEquals(logged, FileUtils.readFile(today));
		// by 静安寺, a scan span later: its address, and nothing more logged
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		fix(31.2235, 121.4460);
		assertEquals("静安区南京西路1686号", LocationOverlay.getDistrict());
		// A point that found an address adds no log line.
		assertEquals(logged, FileUtils.readFile(today));
	}

	@Test
	public void aMissingBaiduFixTakesTheAMapFixOrNoneAndIsLoggedForTheServer() throws Exception {
		String today = CacheUtils.getOrderDriveDir(app) + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_p.txt";
		new java.io.File(today).delete();
		SendingLocationService service = Robolectric.buildService(SendingLocationService.class).create().get();
		// the Baidu SDK reports no fix before AMap has one: no point is taken
		service.onReceiveLocation(null);
		assertEquals(null, LocationOverlay.getLocation());
		// AMap's fix by 静安寺 is kept; Baidu again reports none: the AMap point, converted, is taken
		fix(31.2235, 121.4460);
		service.onReceiveLocation(null);
		// offsetCoordinates converts the GPS point to the map's coordinates, and taken holds the
		// truncated E6 values of the result.
		double[] converted = CoordinateConverter.offsetCoordinates(31.2235, 121.4460);
		String taken = (int) (converted[0] * 1E6) + "," + (int) (converted[1] * 1E6);
		assertEquals(taken, LocationOverlay.getLocation().getLatitudeE6() + "," + LocationOverlay.getLocation().getLongitudeE6());
		String[] logged = FileUtils.readFile(today).split("\n");
		// One log line for each null callback, two in all.
		assertEquals(2, logged.length);
		assertTrue(logged[0].endsWith("baidu location is null,;send to server：null,,"));
		assertTrue(logged[1].endsWith("baidu location is null,;send to server：" + taken + ",上海市,静安区南京西路1686号"));
	}

	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which still speaks the TLSv1 javax.mail 1.4.7 asks for
	public void yesterdaysUploadLogIsMailedWithTheNextFix() throws Exception {
		MailReceiver receiver = MailReceiver.start();
		try {
			// Yesterday's name comes from now minus 24 hours, the same date format as the log file
			// names.
			String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
			String log = CacheUtils.getOrderDriveDir(app) + yesterday + "_p.txt";
			FileUtils.writeFile(log, "baidu address str is null.\n", false);
			Robolectric.buildService(SendingLocationService.class).create();
			fix(31.2304, 121.4737);
			// The mail goes out in the background, so the test waits for the receiver to hold one.
			idleUntil(() -> receiver.mails.size() > 0);
			MailReceiver.Mail mail = receiver.mails.get(0);
			assertEquals("[recipient@mail.example]", mail.to.toString());
			assertTrue(mail.data.contains("service.example location Log"));
			assertTrue(mail.data.contains("baidu address str is null."));
			// sent once: the log is gone, and the next fix mails nothing
			idleUntil(() -> !new java.io.File(log).exists());
			fix(31.2305, 121.4738);
			// Half a second gives any second mail time to arrive before counting.
			Thread.sleep(500);
			assertEquals(1, receiver.mails.size());
		} finally {
			receiver.stop();
		}
	}

	@Test
	@Config(instrumentedPackages = "com.android.xks.service") // its upload spacing reads the clock
	public void threeTicksWithoutNetworkShowTheRetryDialogAndAnUploadClosesIt() throws Exception {
		session("zhang");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// No active network makes every tick an offline tick.
		shadowOf(cm).setActiveNetworkInfo(null);
		org.robolectric.android.controller.ServiceController<SendingLocationService> controller =
				Robolectric.buildService(SendingLocationService.class).create();
		fix(31.2304, 121.4737);
		for (int tick = 0; tick < 3; tick++) {
			// Moving the clock on 11 s before each tick gets past the upload spacing, so every
			// tick counts as a retry.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
			controller.startCommand(0, 0);
		}
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("已重试次数：3"));
		assertTrue(dialog.isShowing());

		shadowOf(cm).setActiveNetworkInfo(online);
		// With the network back, the next tick uploads and closes the retry dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		controller.startCommand(0, 0);
		idleUntil(() -> !dialog.isShowing());
		assertEquals("31.2304,121.4737", server.store.getAsJsonObject("positions").getAsJsonObject("zhang").get("coordinate").getAsString());
	}

	@Test
	public void everyFifteenthTickFetchesTheUnreadNotices() throws Exception {
		session("zhang");
		org.robolectric.android.controller.ServiceController<SendingLocationService> controller =
				Robolectric.buildService(SendingLocationService.class).create();
		// Fourteen ticks must fetch no notices; only the fifteenth does.
		for (int tick = 0; tick < 14; tick++) {
			controller.startCommand(0, 0);
		}
		// The sleep and idle let any request started by those ticks finish, so an early fetch
		// would show up here.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, app.getNotices().size());
		controller.startCommand(0, 0);
		// seven notices, two of them read by zhang
		idleUntil(() -> app.getNotices().size() == 5);
	}
}
