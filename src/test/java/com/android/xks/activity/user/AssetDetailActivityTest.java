/*
 * Checks the monthly income and outlay detail screen, which open builds from an Intent carrying
 * only the month. Income loads page by page, with a footer that fetches the next page and hides
 * after the last one. Only order-commission rows open an order detail, and the outlay list loads
 * on its first tab click. The second test covers an empty month, a failed next page that keeps its
 * page number, and a failed first outlay load that leaves the busy text.
 */
package com.android.xks.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.activity.order.OrderHistoryDetailActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssetDetailActivityTest extends ServerTestBase {

	/**
	 * Passes the month under the same "detail_time" key that a month row of AccountActivity sends,
	 * so the screen starts as it would from there.
	 */
	private static AssetDetailActivity open(String month) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetDetailActivity.class);
		intent.putExtra("detail_time", month);
		return Robolectric.buildActivity(AssetDetailActivity.class, intent).setup().get();
	}

	@Test
	public void incomePagesLoadMoreOpenTheOrderAndOutlayLoadsOnItsTab() {
		loginAsDriver();
		AssetDetailActivity activity = open("2026-11");
		// Five records make the first page; the later wait for seven shows the second page holds
		// two.
		idleUntil(() -> activity.incomeRecords.size() == 5);
		ListView income = activity.incomeListView;
		assertEquals(View.VISIBLE, income.getVisibility());
		assertEquals(View.VISIBLE, activity.incomeFooter.getVisibility());

		activity.incomeFooterMsg.performClick(); // page 2 of 2
		idleUntil(() -> activity.incomeRecords.size() == 7);
		assertEquals(View.GONE, activity.incomeFooter.getVisibility());

		// newest first: an order commission of order 1004 opens that order's detail
		View row = income.getAdapter().getView(4, null, income);
		assertEquals("订单提成", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		row.findViewById(R.id.rl_item_click).performClick();
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderHistoryDetailActivityNew.class.getName(), order.getComponent().getClassName());
		assertEquals("1004", order.getStringExtra("bundle_key_orderinfo_OrderId"));
		OrderHistoryDetailActivityNew detail = Robolectric.buildActivity(OrderHistoryDetailActivityNew.class, order).setup().get();
		// The progress container going away marks that the order detail request has answered and
		// filled the fields.
		idleUntil(() -> detail.findViewById(R.id.ll_pb).getVisibility() == View.GONE);
		assertEquals("XK20261104004", text(detail, R.id.tv_order_number));
		assertEquals("外滩", text(detail, R.id.tv_start_name));
		assertEquals("陆家嘴", text(detail, R.id.tv_endname));
		assertEquals("55元", text(detail, R.id.tv_order_money));
		assertEquals("到付", text(detail, R.id.tv_customertype));
		// order 1008 is not among the stand-in's orders: its detail shows the server's text
		income.getAdapter().getView(0, null, income).findViewById(R.id.rl_item_click).performClick();
		OrderHistoryDetailActivityNew missing = Robolectric.buildActivity(OrderHistoryDetailActivityNew.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		idleUntil(() -> "订单不存在".equals(text(missing, R.id.tv_loading)));
		assertEquals(View.GONE, missing.findViewById(R.id.pb_loading).getVisibility());
		// a top-up row opens nothing
		income.getAdapter().getView(3, null, income).findViewById(R.id.rl_item_click).performClick();
		// A null here means the click queued no Intent at all.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.btn_outlay).performClick();
		// The outlay adapter stays null until the first outlay request answers, so waiting on it
		// shows the data arrived, not just that the tab switched.
		idleUntil(() -> activity.outlayAdapter != null);
		assertEquals(View.VISIBLE, activity.outlayListView.getVisibility());
		// Only one list is visible at a time; switching to outlay hides the income list.
		assertEquals(View.GONE, income.getVisibility());
		assertEquals(2, activity.outlayRecords.size());
		// Each outlay record is a String array whose first element is the record's type label,
		// here in the server's order.
		assertEquals("订单扣款", activity.outlayRecords.get(0)[0]);
		assertEquals("提款", activity.outlayRecords.get(1)[0]);
	}

	@Test
	public void emptyMonthSaysNoMoreAndFailuresSayBusyOrToast() {
		loginAsDriver();
		AssetDetailActivity empty = open("2025-01");
		// The first-load flag is cleared once the first answer has been handled, even when it
		// holds no records.
		idleUntil(() -> !empty.firstIncomeLoad);
		assertEquals(empty.getString(R.string.txt_not_more), empty.loadingText.getText().toString());

		AssetDetailActivity activity = open("2026-11");
		idleUntil(() -> activity.incomeRecords.size() == 5);
		// With the server stopped, the next request fails on the connection rather than getting an
		// answer.
		server.stop(); // next page fails: a toast, the footer offers the page again
		activity.incomeFooterMsg.performClick();
		idleUntil(() -> activity.incomeFooterMsg.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.txt_loading_fail), ShadowToast.getTextOfLatestToast());
		// The page counter still reads 2 after the failure rather than moving on.
		assertEquals(2, activity.incomePage);

		activity.findViewById(R.id.btn_outlay).performClick(); // first outlay load fails
		idleUntil(() -> activity.loadingText.getText().toString().equals(activity.getString(R.string.alert_server_busy)));
		// Unlike the empty income answer above, a failed first outlay load leaves the first-load
		// flag set.
		assertTrue(activity.firstOutlayLoad);
	}
}
