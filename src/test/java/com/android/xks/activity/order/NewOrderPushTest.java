/*
 * Exercises how new-order pushes reach the driver. NewOrderManager.handlePushOrder and the
 * "neworder" processor from BizActionProcessorManager put an order into UnreceivedOrderCache and
 * the application's push list. NewOrderService and NewGradOrderService show countdown dialogs, and
 * idleFor on the main looper advances the fake clock to fire their timeouts. Notifications are
 * read back from the shadow NotificationManager by id, and their pending intents are unwrapped to
 * see which screen a tap opens.
 */
package com.android.xks.activity.order;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.xks.R;
import com.android.xks.activity.order.neworder.NewOrderManager;
import com.android.xks.client.xmpp.bizaction.BizActionProcessorManager;
import com.android.xks.client.xmpp.notification.NotificationPacket;
import com.android.xks.model.OrderTask;
import com.android.xks.service.NewGradOrderService;
import com.android.xks.service.NewOrderService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewOrderPushTest extends OrderTestBase {

	private static String message(AlertDialog dialog) {
		// A dialog built without a message returns null here, so this avoids calling toString on
		// null.
		return shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** The app running in a task, its order home on top. */
	private void running() {
		// The shadow ActivityManager reports only this task, so code that asks for running tasks
		// sees OrderMainActivity on top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, OrderMainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	@Test
	public void pushedOrderIsCachedServiceCountsDownAndTimeoutDropsIt() throws Exception {
		running();

		JSONObject push = new JSONObject("{pushId:'P9',smsToCustomer:'短信',timeout:2,"
				+ "order:{orderId:'9001',orderNo:'XK9001',reservedPlace:'人民广场',reservedTime:'2026-12-16 18:00'}}");
		// A new order returns 1 and starts the countdown service.
		assertEquals(1, NewOrderManager.getInstance().handlePushOrder(push, app));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(NewOrderService.class.getName(), start.getComponent().getClassName());
		// The push's timeout of 2 arrives at the service as 120, so it is given in minutes and
		// converted to seconds (2 × 60).
		assertEquals(120, start.getIntExtra("ORDER_TIMEOUT", 0));
		assertEquals("您有 1 个待接收的新订单，请及时接收。", ShadowToast.getTextOfLatestToast());
		// New-order notifications use id 61000, and tapping one opens the receive screen.
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(61000);
		assertEquals(OrderReceiveActivity_new.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		// The sound Uri ends in a resource id, and the next line checks that this id names the
		// grab sound.
		assertEquals("android.resource://com.android.xks/2131034115", notice.sound.toString());
		assertEquals("grab_sound", app.getResources().getResourceEntryName(2131034115));
		// a repeat push replaces the cached order and starts nothing
		assertEquals(0, NewOrderManager.getInstance().handlePushOrder(push, app));
		// The repeat returns 0 and starts no service, while the cache still holds one order whose
		// dispatch note is the push id.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(1, UnreceivedOrderCache.getInstance().getCount());
		assertEquals("P9", app.getPushOrders().get(0).getDispatchNote());

		// Started with the captured intent, so the service gets ORDER_TIMEOUT 120.
		Robolectric.buildService(NewOrderService.class, start).create().startCommand(0, 0);
		AlertDialog countdown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(countdown.isShowing());
		// 121 seconds is one past the 120-second timeout. The countdown dialog closes, a timeout
		// dialog replaces it, and both the cache and the push list are emptied.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertFalse(countdown.isShowing());
		assertEquals("新订单已超时未接收。", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(0, UnreceivedOrderCache.getInstance().getCount());
		assertEquals(0, app.getPushOrders().size());
	}

	@Test
	public void grabServiceOpensTheAssignedOrderOrCountsDownToItsFinalDialog() {
		NewGradOrderService service = Robolectric.buildService(NewGradOrderService.class,
				new Intent(app, NewGradOrderService.class).putExtra("BUNDLE_ORDER_ID", "2003")).create().startCommand(0, 0).get();
		Intent receive = shadowOf(service).getNextStartedActivity();
		assertEquals(OrderReceiveActivity_new.class.getName(), receive.getComponent().getClassName());
		assertEquals("2003", receive.getStringExtra("BUNDLE_ORDER_ID"));

		// without an order and with the grab list closed: the dialog, its button opens the list
		service.onStart(new Intent(app, NewGradOrderService.class), 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_to_new).performClick();
		Intent grab = shadowOf(service).getNextStartedActivity();
		assertEquals(OrderGrabActivity.class.getName(), grab.getComponent().getClassName());
		// The dialog's button flags the grab list with "xin" and dismisses itself.
		assertTrue(grab.getBooleanExtra("xin", false));
		assertFalse(dialog.isShowing());
		// After 61 seconds the grab countdown has ended, and a dialog reporting that grab time is
		// over is the latest one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("抢单时间已结束。", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void eachRefusedCancelNoticeOpensItsOwnOrder() throws Exception {
		running();
		for (String id : new String[] { "4001", "4002" }) {
			// Both running orders start with applyCancelTaskStatus 1, a pending cancel request.
			ExecutingOrderCache.getInstance().addOrder(new OrderTask(new JSONObject("{orderId:'" + id + "',orderNo:'XK" + id + "',applyCancelTaskStatus:1}")));
		}
		// the office refuses the cancel of one order, then of the other
		for (String id : new String[] { "4001", "4002" }) {
			NotificationPacket push = new NotificationPacket();
			push.setBizAction("boruicy.mobile.notification.auditresult.cancelorder");
			push.setContent("{order:{orderId:'" + id + "',applyCancelTaskStatus:0}}");
			// Each refusal reaches the cancel-audit processor with status 0 for its order.
			BizActionProcessorManager.getInstance().getProcessor(push.getBizAction()).process(app, push);
		}
		// Both refusals post under id 64000, so the second notification replaces the first, and
		// its tap must carry the later order's id rather than the first one's.
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(64000);
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(OrderStartingActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("4002", tap.getStringExtra("bundle_key_orderinfo_OrderId"));
	}

	@Test
	public void repeatedPushKeepsTheOrderForItsOwnWindow() throws Exception {
		JSONObject push = new JSONObject("{pushId:'P9',smsToCustomer:'短信',timeout:2,"
				+ "order:{orderId:'9001',orderNo:'XK9001',reservedPlace:'人民广场',reservedTime:'2026-12-16 18:00'}}");
		// one order through the location service's batch, one through the push processor, each pushed twice a minute apart
		NotificationPacket packet = new NotificationPacket();
		packet.setBizAction("boruicy.mobile.notification.neworder");
		// The same JSON with the order id swapped to 9002 goes through the push processor route.
		packet.setContent(push.toString().replace("9001", "9002"));
		for (int i = 0; i < 2; i++) {
			NewOrderManager.getInstance().handlePushOrder(push, app);
			BizActionProcessorManager.getInstance().getProcessor(packet.getBizAction()).process(app, packet);
			// A 61-second gap per round puts each repeat after its first push. When the loop ends,
			// 122 s have passed since the first pushes and 61 s since the repeats.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		}
		// the first pushes' two minutes are over, the repeats' are not
		assertNotNull(UnreceivedOrderCache.getInstance().getOrderById("9001"));
		assertNotNull(UnreceivedOrderCache.getInstance().getOrderById("9002"));
		// 60 more seconds makes 121 s since the repeats, past their 120 s window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(0, UnreceivedOrderCache.getInstance().getCount());
	}
}
