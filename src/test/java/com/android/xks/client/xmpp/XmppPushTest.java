/*
 * Tests the push connection against a real push server on local port 9896, run by the PushServer
 * rule, whose log tells logins and open sessions apart. connect opens the order home, marks the
 * app as in front, builds NotificationService from the Intent the app asked for and waits for its
 * first login. The tests then push back-office order events and check caches, notifications and
 * started services. Others cover a refused login, a dropped socket, network loss, a login from
 * elsewhere and logout. stopPush destroys any service still held and waits until the account is
 * offline.
 */
package com.android.xks.client.xmpp;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.xks.activity.order.ExecutingOrderCache;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.activity.order.OrderTestBase;
import com.android.xks.activity.order.UnreceivedOrderCache;
import com.android.xks.client.xmpp.notification.NotificationService;
import com.android.xks.model.OrderTask;
import com.android.xks.service.NewGradOrderService;
import com.android.xks.service.NewOrderService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.Collections;

import stubserver.OfficeOrders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The push connection from the order home, and each order message the back office's events push through prosody. */
public class XmppPushTest extends OrderTestBase {

	/**
	 * The rule starts the push server in a fresh directory before each test and stops it
	 * afterwards.
	 */
	@Rule
	public final PushServer push = new PushServer();

	/**
	 * Null when no service is running; tests that destroy it themselves set it to null so stopPush
	 * skips it.
	 */
	private ServiceController<NotificationService> service;

	@After
	public void stopPush() {
		if (service != null) {
			service.destroy();
			// Waits for the log to show the session closed while the rule's server is still up to
			// record it.
			idleUntil(() -> !push.online("zhang"));
		}
	}

	/** Logs in; the order home starts the push service, which (created as Android would) logs in to prosody. */
	private void connect() throws Exception {
		home();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// A single running task whose top is OrderMainActivity is what marks the app as in front.
		top.topActivity = new ComponentName(app, OrderMainActivity.class); // the app is in front
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		Intent start = awaitStarted(NotificationService.class);
		// The service is built from the captured Intent because starting it only queues that
		// Intent under Robolectric.
		service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 0);
		awaitLogin(1);
	}

	/** Until the driver's n-th login is open and the client holds it (ConnectTask stores it after adding its listeners). */
	private void awaitLogin(int n) throws Exception {
		XmppClient client = client();
		// All three must hold: the log shows the n-th login, that session is not closed, and the
		// client reports a connection.
		idleUntil(() -> push.logins("zhang") == n && push.online("zhang") && client.isConnected());
	}

	private XmppClient client() throws Exception {
		// client is a private field of NotificationService, so it is read by reflection.
		Field field = NotificationService.class.getDeclaredField("client");
		field.setAccessible(true);
		return (XmppClient) field.get(service.get());
	}

	private Intent awaitStarted(Class<?> type) {
		Intent[] found = new Intent[1];
		idleUntil(() -> {
			// Drains the started-service queue until one matches; others taken on the way are
			// dropped and cannot be found by a later call.
			for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
				found[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void newAndAutoAssignedOrdersArriveThroughTheirProcessors() throws Exception {
		connect();
		OfficeOrders.offer(server, "2001", "zhang");
		idleUntil(() -> UnreceivedOrderCache.getInstance().getOrderById("2001") != null);
		assertEquals("P2001", UnreceivedOrderCache.getInstance().getOrderById("2001").getDispatchNote());
		assertNotNull(shadowOf(notifications()).getNotification(61000));
		assertEquals(300, awaitStarted(NewOrderService.class).getIntExtra("ORDER_TIMEOUT", 0));

		OfficeOrders.assign(server, "2003", "zhang");
		assertEquals("2003", awaitStarted(NewGradOrderService.class).getStringExtra("BUNDLE_ORDER_ID"));
	}

	@Test
	public void runningOrderIsUpdatedThenItsCancelRefusedThenApproved() throws Exception {
		connect();
		// Changing the target address of running order 4001 must update the cached order in place.
		OfficeOrders.change(server, "4001", "targetAddress", "浦东机场");
		idleUntil(() -> "浦东机场".equals(ExecutingOrderCache.getInstance().getOrderById("4001").getTargetAddress()));
		assertNotNull(shadowOf(notifications()).getNotification(62000));

		OfficeOrders.auditCancel(server, "4001", false);
		idleUntil(() -> shadowOf(notifications()).getNotification(64000) != null);
		// Holding this reference lets the final status be read after the order leaves the cache.
		OrderTask order = ExecutingOrderCache.getInstance().getOrderById("4001");
		assertEquals(OrderTask.STATUS_NORMAL.intValue(), order.getApplyCancelTaskStatus());

		OfficeOrders.auditCancel(server, "4001", true);
		idleUntil(() -> ExecutingOrderCache.getInstance().getOrderById("4001") == null);
		assertNotNull(shadowOf(notifications()).getNotification(63000));
		assertEquals(5, order.getOrderTaskStatus());
	}

	@Test
	public void aRefusedLoginClosesItsConnection() throws Exception {
		home();
		// the push server refuses the stored password
		app.getSharedPreferences("boruicy_xmpp_client_preferences", Context.MODE_PRIVATE).edit()
				.putString(XmppServiceManager.XMPP_PASSWORD, "wrong").commit();
		service = Robolectric.buildService(NotificationService.class, awaitStarted(NotificationService.class)).create().startCommand(0, 0);
		// the client's tasks run one at a time: once its ConnectTask is done, no connection is left open
		service.get().getNotificationStore().submit(() -> { }).get();
		idleUntil(() -> push.openWithoutLogin() == 0);
		assertEquals(0, push.logins("zhang"));
	}

	@Test
	public void aDroppedSocketGivesOneNewLoginAndNoneAfterLogout() throws Exception {
		connect();
		// the network breaks: the client's socket is closed under it
		Field socket = XMPPConnection.class.getDeclaredField("socket");
		socket.setAccessible(true);
		long dropped = System.currentTimeMillis();
		((Socket) socket.get(client().getConnection())).close();
		// A count of 2 means exactly one new login after the drop.
		awaitLogin(2);
		OfficeOrders.offer(server, "2001", "zhang");
		// An order pushed after the new login still starts NewOrderService, so the new connection
		// has its listeners.
		awaitStarted(NewOrderService.class);

		service.destroy();
		service = null;
		idleUntil(() -> !push.online("zhang"));
		// Smack's own reconnection would have come back within 15 s of the drop
		Thread.sleep(Math.max(0, dropped + 17000 - System.currentTimeMillis()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, push.logins("zhang"));
		// awaitStarted already took the earlier NewOrderService Intent, so any left now would have
		// come after logout.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
			assertNotEquals(NewOrderService.class.getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void reconnectsWhenTheNetworkReturnsOrAfterAnErrorCloseAndDisconnectsOnLogout() throws Exception {
		connect();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow reports Wi-Fi as disconnected, and the broadcast makes the app react to it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleUntil(() -> !push.online("zhang"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		awaitLogin(2);
		// the session closes on an error (the account logs in elsewhere): ReconnectTask logs in again
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 9896);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection elsewhere = new XMPPConnection(config);
		elsewhere.connect();
		elsewhere.login("zhang", "123456", "NexoraMobileClient");
		// Four logins: two from before, the other client's as the third, and the app's relogin as
		// the fourth.
		awaitLogin(4);
		elsewhere.disconnect();

		// Cancelling running order 4001 must remove it from the executing cache and toast with its
		// order number.
		OfficeOrders.cancel(server, "4001");
		idleUntil(() -> ExecutingOrderCache.getInstance().getOrderById("4001") == null);
		assertEquals("订单管理人员已取消订单。\n订单编号：XK202612164001", ShadowToast.getTextOfLatestToast());

		// logout stops the service, which (destroyed as Android would) disconnects
		XmppServiceManager.getInstance(app).stop(app);
		// Other services may have stopped first, so the queue is drained up to the
		// NotificationService Intent.
		Intent stopped = shadowOf(app).getNextStoppedService();
		while (stopped != null && !NotificationService.class.getName().equals(stopped.getComponent().getClassName())) {
			stopped = shadowOf(app).getNextStoppedService();
		}
		assertNotNull(stopped);
		// The held service instance is destroyed by hand, as Android would after the stop, which
		// is what disconnects it.
		service.destroy();
		service = null;
		idleUntil(() -> !push.online("zhang"));
	}
}
