/*
 * Drives the new-order screen end to end against the test server. Each test logs in, opens the
 * screen from the order home, fills in or picks fields, confirms the send dialog, and then reads
 * back what server.store recorded. Location comes either from the static LocationOverlay setters
 * in located() or from a simulated GPS fix handled by SendingLocationService. created() picks the
 * last stored order whose id starts with N, which lets a test tell whether an order was created.
 */
package com.android.xks.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.activity.datepicker.DatePickerActivity;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.service.SendingLocationService;
import com.baidu.mapapi.GeoPoint;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OrderNewTest extends OrderTestBase {

	/**
	 * Before each test, the call_log authority is answered by PhoneProvider, and every stored
	 * order in state running is marked completed. This leaves no running order when the screen
	 * opens.
	 */
	@Before
	public final void withoutRunningOrder() {
		ShadowContentResolver.registerProviderInternal("call_log", new PhoneProvider());
		completeAll("running");
	}

	/**
	 * Sets the location statics the new-order screen reads. The GeoPoint is in millionths of a
	 * degree, so 31230400 becomes the 31.2304 the first test expects; the city and district are
	 * set alongside it.
	 */
	private static void located() {
		LocationOverlay.setLocation(new GeoPoint(31230400, 121473700));
		LocationOverlay.setCity("上海市");
		LocationOverlay.setDistrict("黄浦区");
	}

	/**
	 * Clicks the home's new-order row and builds OrderNewActivity from the intent that click
	 * started, so the screen gets the same extras the home passes.
	 */
	private OrderNewActivity newOrderScreen() {
		OrderMainActivity main = home();
		main.findViewById(R.id.rl_newdd).performClick();
		return Robolectric.buildActivity(OrderNewActivity.class, started(main, OrderNewActivity.class)).setup().get();
	}

	/**
	 * Scans every stored order and keeps the last one whose orderId starts with N. It returns null
	 * while no such order exists, which the refusal tests rely on.
	 */
	private JsonObject created() {
		JsonObject last = null;
		for (JsonElement order : server.store.getAsJsonArray("orders")) {
			if (order.getAsJsonObject().get("orderId").getAsString().startsWith("N")) {
				last = order.getAsJsonObject();
			}
		}
		return last;
	}

	@Test
	public void manualOrderWithPickedTimeIsCreatedAndOpensAsRunningOrder() {
		located();
		OrderNewActivity screen = newOrderScreen();
		// the start place comes from the current location; an empty name is refused
		assertEquals("黄浦区", text(screen, R.id.et_outset));
		// Remembered so the test can show that an empty customer name stops the send before any
		// confirmation dialog: after the click, the latest dialog is still this one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.btn_phone).performClick();
		assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

		screen.findViewById(R.id.rl_start_time).performClick();
		Intent picker = started(screen, DatePickerActivity.class);
		// The date picker was started for a result. Answering with request code 109 and the
		// date_retult_time extra is how the screen gets the picked time, which it copies into
		// tv_start_time.
		shadowOf(screen).receiveResult(picker, 109, new Intent().putExtra("date_retult_time", "2026-12-20 10:30"));
		assertEquals("2026-12-20 10:30", text(screen, R.id.tv_start_time));
		((EditText) screen.findViewById(R.id.et_outset)).setText("黄浦区人民广场");
		((EditText) screen.findViewById(R.id.et_end)).setText("浦东机场");
		((EditText) screen.findViewById(R.id.et_user_name)).setText("孙女士");
		((EditText) screen.findViewById(R.id.et_user_phone)).setText("13911112222");
		screen.findViewById(R.id.btn_phone).performClick();
		// Confirming the dialog sends the order. awaitStarted then waits for the running-order
		// screen, whose extra carries the new order's id.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		String orderId = awaitStarted(screen, OrderStartingActivity.class).getStringExtra("bundle_key_orderinfo_OrderId");
		JsonObject order = created();
		assertEquals(orderId, order.get("orderId").getAsString());
		assertEquals("2026-12-20 10:30", order.get("reservedTime").getAsString());
		assertEquals("13911112222", order.get("customerUserPhone").getAsString());
		// The fix from located() is sent as latitude,longitude in degrees: 31230400 and 121473700
		// millionths give 31.2304,121.4737.
		assertEquals("31.2304,121.4737", order.get("reservedPlaceCoordinate").getAsString());
		// The executing-order cache keeps the place typed by hand, not the located district.
		assertEquals("黄浦区人民广场", ExecutingOrderCache.getInstance().getOrderById(orderId).getReservedPlace());
	}

	@Test
	public void callLogPickFillsCustomerAndQuickOrderIsSentOrRefused() {
		located();
		OrderNewActivity screen = newOrderScreen();
		screen.findViewById(R.id.btn_to_calllog).performClick();
		ListView calls = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// The dialog lists five calls. Item 0 is the newest row PhoneProvider returns, i = 1,
		// because each later row is one minute older; so its number is 13900000001 and its name is
		// 陈先生.
		assertEquals(5, calls.getAdapter().getCount());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("陈先生", text(screen, R.id.et_user_name));
		assertEquals("13900000001", text(screen, R.id.et_user_phone));

		// quick order without a located district: the server refuses it and its text is shown
		LocationOverlay.setDistrict("");
		screen.findViewById(R.id.btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idleUntil is needed because the refusal arrives from the server asynchronously.
		// created() staying null shows that nothing was stored.
		idleUntil(() -> "出发地点和客户电话不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(created());

		// located: the district, now and the first company phone
		LocationOverlay.setDistrict("黄浦区");
		screen.findViewById(R.id.btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitStarted(screen, OrderStartingActivity.class);
		// A quick order has no typed customer, so the server stores 未知 as the name and the first
		// company phone as the number.
		assertEquals("未知", created().get("customerUserName").getAsString());
		assertEquals("02188880000", created().get("customerUserPhone").getAsString());
		assertEquals("黄浦区", created().get("reservedPlace").getAsString());
	}

	@Test
	public void quickOrderStartsAtThePlaceOfAGpsFix() {
		OrderMainActivity main = home();
		// the order home starts the location service, which Android creates; a GPS fix by 静安寺
		Robolectric.buildService(SendingLocationService.class).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2235);
		fix.setLongitude(121.4460);
		// The fix is delivered through the shadowed LocationManager. Idling the main looper lets
		// the service handle it before the screen opens, so et_outset shows the address derived
		// from the fix.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_newdd).performClick();
		OrderNewActivity screen = Robolectric.buildActivity(OrderNewActivity.class, started(main, OrderNewActivity.class)).setup().get();
		assertEquals("静安区南京西路1686号", text(screen, R.id.et_outset));

		screen.findViewById(R.id.btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitStarted(screen, OrderStartingActivity.class);
		assertEquals("静安区南京西路1686号", created().get("reservedPlace").getAsString());
		// The city of the fix is what the server stores as customerName for a quick order.
		assertEquals("上海市", created().get("customerName").getAsString());
	}

	@Test
	public void aLetterInTheEmptySupplementFieldBecomesZero() {
		OrderNewActivity screen = newOrderScreen();
		// buchongEdit is read straight from the activity. A letter typed into the empty field is
		// replaced by 0.
		screen.buchongEdit.setText("a");
		assertEquals("0", text(screen, R.id.et_start_buchong));
	}

	@Test
	public void quickOrderWithADistrictButNoFixGoesWithoutCoordinate() {
		// located() is not called, so no GeoPoint is set; only the city and district are set, and
		// only after the screen is open.
		OrderNewActivity screen = newOrderScreen();
		LocationOverlay.setCity("上海市");
		LocationOverlay.setDistrict("黄浦区");
		screen.findViewById(R.id.btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitStarted(screen, OrderStartingActivity.class);
		assertEquals("黄浦区", created().get("reservedPlace").getAsString());
		// Without a fix, the stored order has no reservedPlaceCoordinate property at all, so get
		// returns null rather than an empty value.
		assertNull(created().get("reservedPlaceCoordinate"));
	}

	@Test
	public void quickOrderWithoutACompanyPhoneIsRefusedByTheServer() {
		// server.store is changed under its own lock, as the base class helpers do, because the
		// server reads it while answering requests.
		synchronized (server.store) {
			// An empty companyPhones leaves the quick order without a phone, and the server
			// refuses it with the same text as for a missing place.
			server.store.getAsJsonObject("settings").addProperty("companyPhones", "");
		}
		located();
		OrderNewActivity screen = newOrderScreen();
		screen.findViewById(R.id.btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "出发地点和客户电话不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(created());
	}
}
