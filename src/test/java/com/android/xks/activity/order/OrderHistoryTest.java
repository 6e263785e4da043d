/*
 * Tests the history list of this month's completed orders and its detail screen. The @Before step
 * adds six completed orders dated now to the server store, so that with a page size of 5 the list
 * needs a second page. openHistory opens the list, rows are clicked through the pull-to-refresh
 * ListView, and the started intent is handed to OrderHistoryDetailActivity, which shows its scroll
 * view once the detail has loaded.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xks.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class OrderHistoryTest extends OrderTestBase {

	/** Six orders zhang completed this month (the seed's are of an earlier month). */
	@Before
	public final void completeOrdersThisMonth() {
		// Uses the current time in the store's date format, so the orders fall within the month
		// the history asks for.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		// The store is shared with the server thread, so it is changed only inside its lock.
		synchronized (server.store) {
			for (int i = 1; i <= 6; i++) {
				JsonObject order = new JsonObject();
				order.addProperty("orderId", "H" + i);
				order.addProperty("orderNo", "XKH00" + i);
				order.addProperty("state", "completed");
				order.addProperty("driver", "zhang");
				order.addProperty("orderTaskStatus", 4);
				order.addProperty("reservedPlace", "起点" + i);
				order.addProperty("targetAddress", "终点" + i);
				order.addProperty("reservedTime", now);
				order.addProperty("serviceStartTime", now);
				order.addProperty("serviceEndTime", now);
				// Prices are 10 × i, so H2 shows as "￥20" and H1 has price 10.
				order.addProperty("realMoney", String.valueOf(10 * i));
				order.addProperty("factMoney", String.valueOf(10 * i));
				order.addProperty("itemWeight", "3");
				order.addProperty("sendUserName", "寄件人" + i);
				order.addProperty("receiveUserName", "收件人" + i);
				server.store.getAsJsonArray("orders").add(order);
			}
		}
	}

	@Test
	public void monthsOrdersArePagedAndARowOpensItsDetail() {
		OrderHistoryActivity history = openHistory().get();
		idleUntil(() -> history.adapter != null);
		// The first page holds 5 of the 6 orders, so the footer stays visible until the sixth one
		// loads.
		assertEquals(5, history.adapter.getCount());
		assertEquals(View.VISIBLE, history.footerView.getVisibility());
		history.footerMsgView.performClick();
		idleUntil(() -> history.adapter.getCount() == 6);
		assertEquals(View.GONE, history.footerView.getVisibility());

		ListView list = history.listView.getRefreshableView();
		View row = history.adapter.getView(1, null, list);
		assertEquals("起点2", ((TextView) row.findViewById(R.id.tv_start_name)).getText().toString());
		assertEquals("￥20", ((TextView) row.findViewById(R.id.tv_order_real_money)).getText().toString());
		assertEquals("已经完成", ((TextView) row.findViewById(R.id.tv_orderTaskStatus)).getText().toString());
		// the list's first position is the pull-to-refresh header
		list.performItemClick(row, 2, 0);
		Intent open = started(history, OrderHistoryDetailActivity.class);
		assertEquals("H2", open.getStringExtra("bundle_key_orderinfo_OrderId"));

		OrderHistoryDetailActivity detail = Robolectric.buildActivity(OrderHistoryDetailActivity.class, open).setup().get();
		idleUntil(() -> detail.findViewById(R.id.sl_detail).getVisibility() == View.VISIBLE);
		assertEquals("XKH002", text(detail, R.id.tv_order_no));
		assertEquals("起点2", text(detail, R.id.et_leave_area));
		assertEquals("终点2", text(detail, R.id.et_arrive_area));
		assertEquals("寄件人2", text(detail, R.id.tv_user_name));
	}

	@Test
	public void leavingTheHistoryEmptiesItsList() {
		ActivityController<OrderHistoryActivity> first = openHistory();
		idleUntil(() -> first.get().adapter != null);
		first.pause().stop().destroy();
		// Reuses the first screen's intent. If the list kept the old screen's rows, the new screen
		// would show more than the first page of 5.
		OrderHistoryActivity again = Robolectric.buildActivity(OrderHistoryActivity.class, first.get().getIntent()).setup().get();
		idleUntil(() -> again.adapter != null);
		assertEquals(5, again.adapter.getCount());
	}

	@Test
	public void withoutABasisPriceTheOrderPriceIsInTheTotal() {
		OrderHistoryActivity history = openHistory().get();
		idleUntil(() -> history.adapter != null);
		// Position 1 is adapter item 0, order H1.
		history.listView.getRefreshableView().performItemClick(null, 1, 0);
		OrderHistoryDetailActivity detail = Robolectric.buildActivity(OrderHistoryDetailActivity.class,
				started(history, OrderHistoryDetailActivity.class)).setup().get();
		idleUntil(() -> detail.findViewById(R.id.sl_detail).getVisibility() == View.VISIBLE);
		// H1: order price 10, no basis price, waiting or discount
		assertEquals("XKH001", text(detail, R.id.tv_order_no));
		assertEquals("￥10.0", text(detail, R.id.btn_basis_price));
		// With no basis price, the base field and the total both show H1's order price of 10 with
		// one decimal.
		assertEquals("￥10.0", text(detail, R.id.tv_price_count));
	}
}
