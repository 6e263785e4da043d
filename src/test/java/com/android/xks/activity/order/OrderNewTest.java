package com.android.xks.activity.order;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.activity.datepicker.DatePickerActivity;
import com.android.xks.map.overlay.LocationOverlay;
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

	/** The phone's call log: six incoming calls, newest first. */
	public static final class CallLogProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor calls = new MatrixCursor(projection);
			for (int i = 1; i <= 6; i++) {
				calls.addRow(new Object[] { "1390000000" + i, i == 1 ? "陈先生" : null, 1, 1765800000000L - i * 60000L, 30 });
			}
			return calls;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public final void locatedWithoutRunningOrder() {
		LocationOverlay.setLocation(new GeoPoint(31230400, 121473700));
		LocationOverlay.setCity("上海市");
		LocationOverlay.setDistrict("黄浦区");
		ShadowContentResolver.registerProviderInternal("call_log", new CallLogProvider());
		for (JsonElement order : server.store.getAsJsonArray("orders")) {
			if ("running".equals(order.getAsJsonObject().get("state").getAsString())) {
				order.getAsJsonObject().addProperty("state", "completed");
			}
		}
	}

	private OrderNewActivity newOrderScreen() {
		OrderMainActivity main = home();
		main.findViewById(R.id.rl_newdd).performClick();
		return Robolectric.buildActivity(OrderNewActivity.class, started(main, OrderNewActivity.class)).setup().get();
	}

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
		OrderNewActivity screen = newOrderScreen();
		// the start place comes from the current location; an empty name is refused
		assertEquals("黄浦区", text(screen, R.id.et_outset));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.btn_phone).performClick();
		assertEquals("请输入客户姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

		screen.findViewById(R.id.rl_start_time).performClick();
		Intent picker = started(screen, DatePickerActivity.class);
		shadowOf(screen).receiveResult(picker, 109, new Intent().putExtra("date_retult_time", "2026-12-20 10:30"));
		assertEquals("2026-12-20 10:30", text(screen, R.id.tv_start_time));
		((EditText) screen.findViewById(R.id.et_outset)).setText("黄浦区人民广场");
		((EditText) screen.findViewById(R.id.et_end)).setText("浦东机场");
		((EditText) screen.findViewById(R.id.et_user_name)).setText("孙女士");
		((EditText) screen.findViewById(R.id.et_user_phone)).setText("13911112222");
		screen.findViewById(R.id.btn_phone).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		String orderId = started(screen, OrderStartingActivity.class).getStringExtra("bundle_key_orderinfo_OrderId");
		JsonObject order = created();
		assertEquals(orderId, order.get("orderId").getAsString());
		assertEquals("2026-12-20 10:30", order.get("reservedTime").getAsString());
		assertEquals("13911112222", order.get("customerUserPhone").getAsString());
		assertEquals("31.2304,121.4737", order.get("reservedPlaceCoordinate").getAsString());
		assertEquals("黄浦区人民广场", ExecutingOrderCache.getInstance().getOrderById(orderId).getReservedPlace());
	}

	@Test
	public void callLogPickFillsCustomerAndQuickOrderIsSentOrRefused() {
		OrderNewActivity screen = newOrderScreen();
		screen.findViewById(R.id.btn_to_calllog).performClick();
		ListView calls = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(5, calls.getAdapter().getCount());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("陈先生", text(screen, R.id.et_user_name));
		assertEquals("13900000001", text(screen, R.id.et_user_phone));

		// quick order without a located district: the server refuses it and its text is shown
		LocationOverlay.setDistrict("");
		screen.findViewById(R.id.btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "出发地点和客户电话不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(created());

		// located: the district, now and the first company phone
		LocationOverlay.setDistrict("黄浦区");
		screen.findViewById(R.id.btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		started(screen, OrderStartingActivity.class);
		assertEquals("未知", created().get("customerUserName").getAsString());
		assertEquals("02188880000", created().get("customerUserPhone").getAsString());
		assertEquals("黄浦区", created().get("reservedPlace").getAsString());
	}
}
