/*
 * Covers the screen that shows an offered order and lets the driver accept or decline it. Each
 * test logs in through home() and opens OrderReceiveActivity_new, either from the home's
 * pushed-order row or by order id. It answers the confirmation dialog with confirm(), then checks
 * the toast, the activity result, and the order as server.store and the order caches hold it.
 */
package com.android.xks.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.android.xks.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderReceiveTest extends OrderTestBase {

	/** Opens the receive screen for an order of the grab list, as the list's row does. */
	private OrderReceiveActivity_new openById(String orderId) {
		OrderReceiveActivity_new screen = Robolectric.buildActivity(OrderReceiveActivity_new.class,
				new Intent(app, OrderReceiveActivity_new.class).putExtra("BUNDLE_ORDER_ID", orderId)).setup().get();
		// The wait ends when either progress view is gone. This returns both for a found order and
		// for the unknown id 9999, whose screen shows 订单不存在.
		idleUntil(() -> screen.findViewById(R.id.ll_pb).getVisibility() == View.GONE
				|| screen.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
		return screen;
	}

	/**
	 * Checks the dialog's message before pressing its positive button, so the test fails if a
	 * button opens a different question.
	 */
	private static void confirm(Activity screen, int button, String question) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void pushedOrderIsAcceptedAndBecomesTheRunningOrder() {
		OrderMainActivity main = home();
		main.findViewById(R.id.rl_djdd).performClick();
		OrderReceiveActivity_new screen = Robolectric.buildActivity(OrderReceiveActivity_new.class,
				started(main, OrderReceiveActivity_new.class)).setup().get();
		assertEquals("人民广场", text(screen, R.id.tv_start_name));
		assertEquals("静安寺", text(screen, R.id.tv_endname));

		confirm(screen, R.id.btn1, "确定接收此订单？");
		idleUntil(screen::isFinishing);
		// Accepting finishes the screen and starts the running-order screen for 3001.
		Intent running = started(screen, OrderStartingActivity.class);
		assertEquals("3001", running.getStringExtra("bundle_key_orderinfo_OrderId"));
		assertEquals("running", stored("3001").get("state").getAsString());
		// The accepted order leaves the unreceived cache and enters the executing one with task
		// status 1. Its index extra must match its position there.
		assertEquals(0, UnreceivedOrderCache.getInstance().getCount());
		assertEquals(1, ExecutingOrderCache.getInstance().getOrderById("3001").getOrderTaskStatus());
		assertEquals(running.getIntExtra("bundle_key_orderinfo_index", -1),
				ExecutingOrderCache.getInstance().indexOfOrder(ExecutingOrderCache.getInstance().getOrderById("3001")));
	}

	@Test
	public void rejectLeavesTheListAndRefusalsAndUnknownOrdersAreShown() {
		home();
		OrderReceiveActivity_new screen = openById("2001");
		assertEquals("南京东路步行街", text(screen, R.id.tv_start_name));
		confirm(screen, R.id.btn2, "确定不接收此订单？");
		idleUntil(screen::isFinishing);
		assertEquals("订单任务已处理。", ShadowToast.getTextOfLatestToast());
		assertEquals("zhang", stored("2001").getAsJsonArray("rejectedBy").get(0).getAsString());

		// taken by another driver meanwhile: the server's text, and the grab list is told to drop it
		screen = openById("2002");
		// The store is changed after the screen has loaded, so only the server's check at accept
		// time sees the other driver.
		stored("2002").addProperty("state", "running");
		stored("2002").addProperty("driver", "li");
		confirm(screen, R.id.btn1, "确定接收此订单？");
		idleUntil(screen::isFinishing);
		assertEquals("该订单已被其他司机接走或已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(100022, shadowOf(screen).getResultCode());
		assertEquals("2002", shadowOf(screen).getResultIntent().getStringExtra("BUNDLE_ORDER_ID"));

		screen = openById("9999");
		assertEquals("订单不存在", text(screen, R.id.tv_loading));
		// An unknown id leaves the screen open with its message rather than finishing it.
		assertTrue(!screen.isFinishing());
	}
}
