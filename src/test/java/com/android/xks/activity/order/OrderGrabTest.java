/*
 * Tests the grab list of open orders: paging through a footer view, pull-to-refresh, the range
 * menu, column sorts, and read marks that outlive the activity. Before each test the driver's
 * location is fixed and the pushed orders are completed. That leaves no pending order, so the
 * home's button opens the grab list rather than a receive screen. grabList opens the list from the
 * home screen and waits for the first page. row renders one adapter row to read a text field, and
 * ids collects matching order ids in list order so that sort stability can be compared.
 */
package com.android.xks.activity.order;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.model.OrderTask;
import com.baidu.mapapi.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderGrabTest extends OrderTestBase {

	@Before
	public final void locatedWithoutPendingOrder() {
		// GeoPoint takes micro-degrees (31230400 is 31.2304°), and every distance and range filter
		// is measured from this point.
		LocationOverlay.setLocation(new GeoPoint(31230400, 121473700));
		completeAll("pushed");
	}

	private ActivityController<OrderGrabActivity> grabList() {
		OrderMainActivity main = home();
		main.findViewById(R.id.rl_djdd).performClick();
		ActivityController<OrderGrabActivity> grab = Robolectric.buildActivity(OrderGrabActivity.class,
				started(main, OrderGrabActivity.class)).setup();
		// It waits on both conditions, so it returns only once a load has finished and has filled
		// the list.
		idleUntil(() -> !grab.get().isLoading && grab.get().orders.size() > 0);
		return grab;
	}

	private static String row(OrderGrabActivity grab, int index, int id) {
		ListView list = grab.orderListView.getRefreshableView();
		// Passing no convert view makes the adapter build a fresh row for that index.
		View row = grab.orderAdapter.getView(index, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<String> ids(OrderGrabActivity grab, Predicate<OrderTask> which) {
		List<String> ids = new ArrayList<String>();
		for (OrderTask order : grab.orders) {
			if (which.test(order)) {
				ids.add(order.getOrderId());
			}
		}
		return ids;
	}

	@Test
	public void pagedListLoadsMoreChangesRangeSortsAndOpensAnOrder() {
		OrderGrabActivity grab = grabList().get();
		// 6 km by default: 7 orders, 5 on the first page
		assertEquals(grab.getString(R.string.txt_djdd) + "(7)", text(grab, R.id.tv_title));
		assertEquals(5, grab.orderAdapter.getCount());
		assertEquals(View.VISIBLE, grab.footerView.getVisibility());
		grab.loadMoreText.performClick();
		idleUntil(() -> grab.orderAdapter.getCount() == 7);
		assertEquals(View.GONE, grab.footerView.getVisibility());

		// range menu: 2 km
		grab.findViewById(R.id.btn_phone).performClick();
		assertEquals(View.VISIBLE, grab.menuView.getVisibility());
		ListView menu = (ListView) grab.findViewById(R.id.lv_menu);
		// Menu position 0 is the 2 km range. It is saved as SHARED_SELECT_INDEX 0 and reloads the
		// list to 3 orders.
		menu.performItemClick(null, 0, 0);
		idleUntil(() -> !grab.isLoading && grab.orderAdapter.getCount() == 3);
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("SHARED_SELECT_INDEX", -1));
		// The first row's distance is shown with an M suffix.
		assertTrue(row(grab, 0, R.id.tv_dis).endsWith("M"));

		// money column, first click: highest first
		grab.findViewById(R.id.ll_money).performClick();
		// Rows are read after the sort, so index 0 holds the 48 order and index 2 the 35 one.
		assertEquals("48元", row(grab, 0, R.id.tv_reservedmoney));
		assertEquals("35元", row(grab, 2, R.id.tv_reservedmoney));

		// the row (after the list's header) opens the receive screen and is marked read
		ListView list = grab.orderListView.getRefreshableView();
		// Position 1 maps to orders[0] after the money sort, the order 2002.
		list.performItemClick(null, 1, 0);
		Intent receive = started(grab, OrderReceiveActivity_new.class);
		assertEquals("2002", receive.getStringExtra("BUNDLE_ORDER_ID"));
		// Opening an order records its id in todayOrderIds, which the adapter uses as the read
		// mark.
		assertTrue(grab.todayOrderIds.contains("2002"));
	}

	@Test
	public void refreshReloadsAndReadMarksSurviveTheScreen() {
		ActivityController<OrderGrabActivity> controller = grabList();
		OrderGrabActivity grab = controller.get();
		grab.orderListView.getRefreshableView().performItemClick(null, 1, 0);
		// an open order taken meanwhile is gone after a pull to refresh
		stored("2007").addProperty("state", "running");
		grab.onRefresh(grab.orderListView);
		idleUntil(() -> !grab.isLoading && text(grab, R.id.tv_title).endsWith("(6)"));
		// The activity is destroyed and a new one opened, to show that the read mark is not held
		// only by the old instance.
		controller.pause().stop().destroy();

		OrderGrabActivity again = grabList().get();
		String first = again.orders.get(0).getOrderId();
		// No sort was applied, so the first order here is the one clicked before the refresh.
		// Rendering its row lets the adapter apply the mark.
		again.orderAdapter.getView(0, null, again.orderListView.getRefreshableView());
		assertTrue(again.todayOrderIds.contains(first));
		assertTrue(again.orders.get(0).isRead());
	}

	@Test
	public void sortingKeepsTiedOrdersInTheirOrder() {
		stored("2002").addProperty("reservedTime", "2026-12-16 10:00"); // the time of 2001
		OrderGrabActivity grab = grabList().get();
		grab.loadMoreText.performClick();
		idleUntil(() -> grab.orderAdapter.getCount() == 7);
		// Groups orders by payment-type name to test the customer-type sort.
		Predicate<OrderTask> cash = order -> "现金".equals(order.getReceiveMoneyTypeName());
		List<String> cashIds = ids(grab, cash);

		// customer type, first click: the cash orders first, in the list's order
		grab.findViewById(R.id.ll_customertype).performClick();
		// The sort must be stable: the matching ids stay in the relative order they had before the
		// click.
		assertEquals(cashIds, ids(grab, cash));
		assertEquals(cashIds.get(0), grab.orders.get(0).getOrderId());

		// time, both ways: the two 10:00 orders keep their order
		Predicate<OrderTask> ten = order -> "2026-12-16 10:00".equals(order.getReservedTime());
		// The first click sorts one way and the second reverses it. The two orders with equal
		// times must keep the same relative order both ways.
		grab.findViewById(R.id.ll_time).performClick();
		List<String> tenIds = ids(grab, ten);
		grab.findViewById(R.id.ll_time).performClick();
		assertEquals(tenIds, ids(grab, ten));
	}

	@Test
	public void loadMoreAsksForTheFirstPageNotLoadedYet() {
		OrderGrabActivity grab = grabList().get();
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// a tap while offline loads nothing, so the next one still brings the second page
		shadowOf(network).setActiveNetworkInfo(null);
		grab.loadMoreText.performClick();
		shadowOf(network).setActiveNetworkInfo(online);
		// Back online, this tap must fetch page 2, giving 7 rows rather than asking for a page
		// past the end.
		grab.loadMoreText.performClick();
		idleUntil(() -> !grab.isLoading);
		assertEquals(7, grab.orderAdapter.getCount());

		// pulled to refresh: the first page, with the second one to load after it
		pullDown(grab.orderListView);
		idleUntil(() -> !grab.isLoading);
		assertEquals(5, grab.orderAdapter.getCount());
		assertEquals(View.VISIBLE, grab.footerView.getVisibility());
		grab.loadMoreText.performClick();
		idleUntil(() -> !grab.isLoading);
		assertEquals(7, grab.orderAdapter.getCount());
	}

	@Test
	public void pullOrRangeChangeDuringALoadEndsWithTheirOwnFirstPage() {
		OrderGrabActivity grab = grabList().get();
		// pulled while the second page loads
		grab.loadMoreText.performClick();
		// The pull starts while page 2 is in flight. Page 2's late reply must not be appended to
		// the new first page, and the refresh indicator must stop.
		pullDown(grab.orderListView);
		idleUntil(() -> !grab.isLoading);
		assertEquals(5, grab.orderAdapter.getCount());
		assertFalse(grab.orderListView.isRefreshing());

		// 2 km chosen while the second page loads
		grab.loadMoreText.performClick();
		// The range changes while page 2 loads. The result must be the 2 km first page (3 orders),
		// with the title count to match.
		grab.findViewById(R.id.btn_phone).performClick();
		((ListView) grab.findViewById(R.id.lv_menu)).performItemClick(null, 0, 0);
		idleUntil(() -> !grab.isLoading);
		assertEquals(3, grab.orderAdapter.getCount());
		assertEquals(grab.getString(R.string.txt_djdd) + "(3)", text(grab, R.id.tv_title));

		// pulled offline: the pull ends
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Offline, the pull ends at once instead of leaving the indicator spinning.
		pullDown(grab.orderListView);
		assertFalse(grab.orderListView.isRefreshing());
	}
}
