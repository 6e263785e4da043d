/*
 * Checks the deduction detail screen for one month. open passes the month together with the total
 * and order count that AccountActivity forwards. The list must show one row per deducted order
 * with its number and amount. An empty month ends in the no-more text, and a stopped server ends
 * in the busy text.
 */
package com.android.xks.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class DedutDetailActivityTest extends ServerTestBase {

	private static DedutDetailActivity open(String month) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DedutDetailActivity.class);
		intent.putExtra("detail_time", month);
		// The money and count extras are only displayed, not fetched; the count appears with a
		// suffix, as the "2单" check shows.
		intent.putExtra("BUNDLER_KEY_MONEY", "20.50");
		intent.putExtra("BUNDLER_KEY_NUM", "2");
		return Robolectric.buildActivity(DedutDetailActivity.class, intent).setup().get();
	}

	@Test
	public void monthDeductionsAreListedWithTheirOrders() {
		loginAsDriver();
		DedutDetailActivity activity = open("2026-11");
		// The adapter is created only when the month's answer arrives, so its being set is the
		// signal that loading finished.
		idleUntil(() -> activity.adapter != null);
		assertEquals("2单", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
		ListView list = activity.deductListView;
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(2, activity.adapter.getCount());
		View row = activity.adapter.getView(0, null, list);
		assertEquals("XK20261119002", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals("订单金额：8.50", ((TextView) row.findViewById(R.id.text2)).getText().toString());
		// With both rows already shown, the footer stays hidden.
		assertEquals(View.GONE, activity.footerView.getVisibility());
	}

	@Test
	public void emptyMonthSaysNoMoreAndAFailureSaysBusy() {
		loginAsDriver();
		DedutDetailActivity empty = open("2025-01");
		// The first-load flag is cleared after the first answer is handled, even an empty one,
		// which is when the no-more text appears.
		idleUntil(() -> !empty.firstLoad);
		assertEquals(empty.getString(R.string.txt_not_more), empty.loadingText.getText().toString());
		// Stopping the server before the second screen opens makes its very first request fail.
		server.stop();
		DedutDetailActivity failed = open("2026-11");
		idleUntil(() -> failed.loadingText.getText().toString().equals(failed.getString(R.string.alert_server_busy)));
	}
}
