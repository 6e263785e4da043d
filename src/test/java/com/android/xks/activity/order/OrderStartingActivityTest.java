/*
 * Walks running order 4001 through its task screen: arrival, pickup with the courier password, and
 * completion with the customer password. It also covers refusals, cancellation, phone dialling,
 * the route and the code countdown. Each test opens the order from the home's running list and
 * presses the operate button through operate(). It then waits for the order's task status to reach
 * 2 and then 3, or for the screen to finish, and compares the screen with server.store. Passwords
 * are read back from the store's orderPasswords entry for the order.
 */
package com.android.xks.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.activity.map.DriverMapActivity;
import com.android.xks.util.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderStartingActivityTest extends OrderTestBase {

	/** The order home's running order 4001, opened by tapping its row. */
	private OrderStartingActivity openRunningOrder() {
		OrderMainActivity main = home();
		ListView running = (ListView) main.findViewById(R.id.lv_order_starting_list);
		// Clicking the row view the adapter builds starts the screen; that intent is then used to
		// build OrderStartingActivity.
		running.getAdapter().getView(0, null, running).performClick();
		return Robolectric.buildActivity(OrderStartingActivity.class, started(main, OrderStartingActivity.class))
				.setup().get();
	}

	/** Taps the operate button and confirms "确认执行订单操作？". */
	private static void operate(OrderStartingActivity activity) {
		activity.findViewById(R.id.btn_do_set).performClick();
		positive();
	}

	/**
	 * Presses the positive button of the newest dialog, then idles the main looper so the work the
	 * click posted runs before the test checks anything.
	 */
	private static void positive() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the stand-in server stored for the order (password made on arrival or pickup). */
	private String password(String orderId, String who) {
		// Read under the store's lock because the server writes passwords while handling requests;
		// who is courier or customer.
		synchronized (server.store) {
			return server.store.getAsJsonObject("orderPasswords").getAsJsonObject(orderId).get(who).getAsString();
		}
	}

	@Test
	public void runningOrderArrivesStartsWithCourierPasswordAndCompletesWithCustomerPassword() {
		OrderStartingActivity activity = openRunningOrder();
		assertEquals("XK202612164001", text(activity, R.id.tv_order_no));
		assertEquals("淮海中路", text(activity, R.id.tv_leave_area));

		operate(activity);
		// The first operate moves the status to 2. The screen then shows the courier password
		// field and the next label, 开始送件.
		idleUntil(() -> activity.order.getOrderTaskStatus() == 2);
		assertEquals("取件密码发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("开始送件", text(activity, R.id.btn_do_set));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_courier_pwd).getVisibility());

		((EditText) activity.findViewById(R.id.et_courier_pwd)).setText(password("4001", "courier"));
		operate(activity);
		idleUntil(() -> activity.order.getOrderTaskStatus() == 3);
		assertEquals("完成提交", text(activity, R.id.btn_do_set));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_customer_pwd).getVisibility());
		// The start time shown is the one the server recorded for the pickup step.
		assertEquals(stored("4001").get("serviceStartTime").getAsString(), text(activity, R.id.tv_service_start_time));

		((EditText) activity.findViewById(R.id.et_customer_pwd)).setText(password("4001", "customer"));
		operate(activity);
		// Completion finishes the screen and drops 4001 from the executing cache.
		idleUntil(activity::isFinishing);
		assertEquals("订单已顺利完成。", ShadowToast.getTextOfLatestToast());
		assertNull(ExecutingOrderCache.getInstance().getOrderById("4001"));
		assertEquals("completed", stored("4001").get("state").getAsString());
	}

	@Test
	public void emptyOrWrongPasswordIsRefusedAndTheStepIsKeptAcrossARestart() {
		OrderStartingActivity activity = openRunningOrder();
		operate(activity);
		idleUntil(() -> activity.order.getOrderTaskStatus() == 2);

		// empty: refused in the app, nothing sent
		operate(activity);
		// Checked at once without idling, because the empty field is refused before any request is
		// sent.
		assertEquals("请输入取件密码", ShadowToast.getTextOfLatestToast());
		// wrong: the server's answer is shown, the step stays
		((EditText) activity.findViewById(R.id.et_courier_pwd)).setText("x" + password("4001", "courier"));
		operate(activity);
		idleUntil(() -> "取件密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The status stays 2 both in the screen and in the stored order.
		assertEquals(2, activity.order.getOrderTaskStatus());
		assertEquals(2, stored("4001").get("orderTaskStatus").getAsInt());

		// leaving saves the step; a new process restores it from the preferences
		Robolectric.buildActivity(OrderStartingActivity.class, activity.getIntent()).setup().pause();
		// The executing orders are cleared in memory and rebuilt from the saved preferences, as a
		// new process would do.
		AppPreferences.save(app);
		app.getExecutingOrders().clear();
		AppPreferences.load(app);
		ExecutingOrderCache.getInstance().loadOrders(app);
		OrderStartingActivity again = Robolectric.buildActivity(OrderStartingActivity.class, activity.getIntent()).setup().get();
		// Built from the same intent, the new screen shows the step after arrival again.
		assertEquals("开始送件", text(again, R.id.btn_do_set));
	}

	@Test
	public void cancelledOrderIsDroppedAndCancelOnlyTellsToCallTheCompany() {
		OrderStartingActivity activity = openRunningOrder();
		activity.findViewById(R.id.btn_cancel).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请联系公司人员取消订单"));
		// Cancel only shows this message; dismissing it leaves the order open.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// the company cancels the order meanwhile
		synchronized (server.store) {
			stored("4001").addProperty("state", "cancelled");
		}
		operate(activity);
		// The next operate meets the server's cancelled state. The screen then shows this message
		// and, once it is confirmed, finishes and removes 4001 from the cache.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "该订单已取消或已改派".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		positive();
		assertTrue(activity.isFinishing());
		assertNull(ExecutingOrderCache.getInstance().getOrderById("4001"));
	}

	@Test
	public void dialsBookingPersonCompanyAndRemarkPhoneAndShowsTheRoute() {
		// A remark with a number in its text and a company service phone are set before the screen
		// loads the order.
		synchronized (server.store) {
			stored("4001").addProperty("memoInfo", "到了请打13800000002");
			stored("4001").addProperty("fromCompanyServicePhone", "02166660000");
		}
		OrderStartingActivity activity = openRunningOrder();

		activity.findViewById(R.id.btn_call_phone).performClick();
		positive();
		// Each dial button asks first and dials only after the positive button; btn_call_phone
		// dials 13800000001 from the seeded order.
		assertEquals("tel:13800000001", dialled(activity));
		activity.findViewById(R.id.btn_call_from_company_phone).performClick();
		positive();
		assertEquals("tel:02166660000", dialled(activity));

		TextView remark = (TextView) activity.findViewById(R.id.tv_remark);
		// The remark holds exactly one PhoneNumberSpan, over the number in memoInfo. Clicking it
		// opens the same ask-then-dial dialog.
		PhoneNumberSpan[] spans = ((Spannable) remark.getText()).getSpans(0, remark.length(), PhoneNumberSpan.class);
		assertEquals(1, spans.length);
		spans[0].onClick(remark);
		assertEquals("是否拨打电话：13800000002", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		positive();
		assertEquals("tel:13800000002", dialled(activity));

		// before arrival the route runs from here to the pickup place
		activity.findViewById(R.id.btn_to_ruote).performClick();
		Intent route = started(activity, DriverMapActivity.class);
		assertEquals("我的位置", route.getStringExtra("route_start"));
		assertEquals("淮海中路", route.getStringExtra("route_end"));
		// Before arrival the route ends at the pickup place, and end_coordinate is written with
		// six decimals.
		assertEquals("31.239409,121.473700", route.getStringExtra("end_coordinate"));
	}

	@Test
	public void orderPhonesListCompanyAndCustomerNumbersDialOneAndClose() {
		synchronized (server.store) {
			stored("4001").addProperty("customerUserPhone", "13900000003");
		}
		OrderStartingActivity running = openRunningOrder();
		running.findViewById(R.id.btn_phone).performClick();
		OrderPhoneActivity phones = Robolectric.buildActivity(OrderPhoneActivity.class,
				started(running, OrderPhoneActivity.class)).setup().get();
		ListView list = (ListView) phones.findViewById(R.id.lv_phones);
		// the company's two numbers from login, a title row, the customer
		assertEquals(4, list.getAdapter().getCount());
		// Row 3 is the customer, built from the customerUserPhone set above; row 0 is the first
		// company number.
		View customer = list.getAdapter().getView(3, null, list);
		assertEquals("联系客户：13900000003", ((TextView) customer.findViewById(R.id.tv_1)).getText().toString());
		customer.findViewById(R.id.ll_tv).performClick();
		positive();
		assertEquals("tel:13900000003", dialled(phones));
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_tv).performClick();
		positive();
		assertEquals("tel:02188880000", dialled(phones));

		phones.findViewById(R.id.btn_cancel).performClick();
		// Cancel only closes the phone list.
		assertTrue(phones.isFinishing());
	}

	private static String dialled(android.app.Activity activity) {
		// Takes the next intent the activity started, which consumes it, checks that it is
		// ACTION_DIAL rather than a direct call, and returns its tel: URI.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getDataString();
	}

	@Test
	public void codeCountdownTicksDownAndGivesTheCodeBackAtZero() {
		OrderStartingActivity activity = openRunningOrder();
		// The countdown is set to 2 seconds so the test is short, and message 7 is sent straight
		// to the screen's handler.
		activity.deliveryCountdownSeconds = 2;
		activity.pendingNote = "s";
		new OrderStartingMessageHandler(activity).sendEmptyMessage(7);
		idleUntil(() -> "2".equals(text(activity, R.id.tv_count_down_qujian)));
		assertEquals(View.GONE, activity.findViewById(R.id.tv_get_yzm_qujian).getVisibility());
		// At zero the get-code link shows again and the countdown row hides. The field is reset to
		// 90 while the screen stays open.
		idleUntil(() -> activity.findViewById(R.id.tv_get_yzm_qujian).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.ll_count_down_qujian).getVisibility());
		assertEquals(90, activity.deliveryCountdownSeconds);
		assertFalse(activity.isFinishing());
	}
}
