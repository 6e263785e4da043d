/*
 * Tests the order home after sync against the seeded server. It checks the counts and the
 * running-order list, which screen each button opens depending on pending and running orders, and
 * the timer that drops a pending order. It also checks that AppPreferences.save and load, followed
 * by each cache's loadOrders, rebuild UnreceivedOrderCache and ExecutingOrderCache from the
 * application's lists. CallDeleteLocalOrderInfoReceiver then removes running orders whose cancel
 * request is past its auto-allow time.
 */
package com.android.xks.activity.order;

import android.view.View;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.activity.notice.NoticeDetailActivityDialog;
import com.android.xks.broadcast.CallDeleteLocalOrderInfoReceiver;
import com.android.xks.model.OrderTask;
import com.android.xks.util.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderMainTest extends OrderTestBase {

	@Test
	public void homeShowsSyncedOrdersAndItsButtonsOpenTheirScreens() {
		OrderMainActivity main = home();
		// The seed gives 4 history orders and 1 pending order (3001), and one running order fills
		// the list.
		assertEquals("4", text(main, R.id.tv_order_lsnum));
		assertEquals("1", text(main, R.id.tv_order_djnum));
		assertEquals("3001", UnreceivedOrderCache.getInstance().getOrder(0).getOrderId());
		ListView running = (ListView) main.findViewById(R.id.lv_order_starting_list);
		assertEquals(1, running.getAdapter().getCount());

		// Clicking the running order's row opens its execution screen for order 4001.
		running.getAdapter().getView(0, null, running).performClick();
		assertEquals("4001", started(main, OrderStartingActivity.class).getStringExtra("bundle_key_orderinfo_OrderId"));
		// a pending order: the receive screen, not the grab list
		main.findViewById(R.id.rl_djdd).performClick();
		started(main, OrderReceiveActivity_new.class);
		main.findViewById(R.id.rl_lsdd).performClick();
		started(main, OrderHistoryActivity.class);
		// a running order blocks a new one
		main.findViewById(R.id.rl_newdd).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("目前您有正在执行的订单"));
		// the unread must-read notice opened on resume is all that was started
		started(main, NoticeDetailActivityDialog.class);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pendingOrderIsDroppedWhenItsTimeoutPasses() {
		OrderMainActivity main = home();
		// the server's timeout 5 is in minutes
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		assertEquals(1, UnreceivedOrderCache.getInstance().getCount());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(0, UnreceivedOrderCache.getInstance().getCount());
		// Once the order is dropped, the pending badge is hidden and a toast names the order
		// number.
		assertEquals(View.GONE, main.findViewById(R.id.tv_order_djnum).getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("XK202612163001"));
	}

	@Test
	public void cachesAreSavedAndLoadedAcrossRestartAndExpiredCancelsAreRemoved() throws Exception {
		home();
		// Saving and then clearing the application's lists makes load the only source of the
		// orders checked next.
		AppPreferences.save(app);
		// a new process: empty application lists, then the app's load
		app.getPushOrders().clear();
		app.getExecutingOrders().clear();
		AppPreferences.load(app);
		UnreceivedOrderCache.getInstance().loadOrders(app);
		ExecutingOrderCache.getInstance().loadOrders(app);
		assertEquals("3001", UnreceivedOrderCache.getInstance().getOrder(0).getOrderId());
		OrderTask running = ExecutingOrderCache.getInstance().getOrderById("4001");
		assertEquals("淮海中路", running.getReservedPlace());
		assertEquals("赵先生", running.getUserName());
		assertEquals("30", running.getServiceMoney());

		// a cancel request past its auto-allow time removes the running order; a fresh one stays
		long now = System.currentTimeMillis();
		ExecutingOrderCache.getInstance().addOrder(new OrderTask(new JSONObject(
				"{orderId:'c1',applyCancelTaskStatus:1,timeForAutoAllowedCancelOrder:1000,applyCancelTaskMillisecond:" + (now - 5000) + "}")));
		ExecutingOrderCache.getInstance().addOrder(new OrderTask(new JSONObject(
				"{orderId:'c2',applyCancelTaskStatus:1,timeForAutoAllowedCancelOrder:60000,applyCancelTaskMillisecond:" + now + "}")));
		// The receiver removes c1 only, leaving 4001 and c2, two orders.
		new CallDeleteLocalOrderInfoReceiver().onReceive(app, null);
		assertNull(ExecutingOrderCache.getInstance().getOrderById("c1"));
		assertEquals(2, app.getExecutingOrders().size());
	}
}
