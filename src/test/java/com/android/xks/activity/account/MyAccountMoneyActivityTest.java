/*
 * Exercises the balance and history screen and the withdrawal screen it opens, using a test server
 * that starts with a balance of 1250.50 and two records. Each withdrawal builds a fresh
 * ReflectMoneyActivity from the same intent, fills in the amount and submits it; the history
 * screen then has to pick up the new balance when it resumes or is pulled down to refresh. The
 * grouped variant MyAccountMoneyActivity_1 is checked for date headers over its rows.
 */
package com.android.xks.activity.account;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyAccountMoneyActivityTest extends ServerTestBase {

	/**
	 * The shared path for every withdrawal: it types the amount, taps confirm and hands back the
	 * screen so the caller can wait for it to finish or check what it shows.
	 */
	private static ReflectMoneyActivity withdraw(Intent intent, String amount) {
		ReflectMoneyActivity reflect = Robolectric.buildActivity(ReflectMoneyActivity.class, intent).setup().get();
		((EditText) reflect.findViewById(R.id.et_reflect_money)).setText(amount);
		reflect.findViewById(R.id.bt_sure_bind).performClick();
		return reflect;
	}

	@Test
	public void withdrawalLowersTheBalanceAndJoinsTheHistory() {
		loginAsDriver();
		ActivityController<MyAccountMoneyActivity> controller = Robolectric.buildActivity(MyAccountMoneyActivity.class).setup();
		MyAccountMoneyActivity money = controller.get();
		// The balance is filled in asynchronously, so the test waits for any text before comparing
		// it.
		idleUntil(() -> money.balanceView.getText().length() > 0);
		assertEquals("1250.50", money.balanceView.getText().toString());
		assertEquals(2, money.records.size());

		money.findViewById(R.id.tv_tixian).performClick();
		Intent intent = shadowOf(money).getNextStartedActivity();
		assertEquals(ReflectMoneyActivity.class.getName(), intent.getComponent().getClassName());

		// An empty amount is stopped locally, with a toast, and the screen stays open.
		ReflectMoneyActivity empty = withdraw(intent, "");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.isFinishing());

		ReflectMoneyActivity reflect = withdraw(intent, "50");
		idleUntil(reflect::isFinishing);
		assertEquals(reflect.getString(R.string.string_tixian_succee), ShadowToast.getTextOfLatestToast());

		// Pausing and resuming the history screen, as returning from the withdrawal would, is what
		// brings in the new balance: 1250.50 − 50 = 1200.50 and 2 + 1 = 3 records.
		controller.pause().resume(); // back on the history screen
		idleUntil(() -> money.balanceView.getText().toString().equals("1200.50"));
		idleUntil(() -> money.records.size() == 3);

		idleUntil(withdraw(intent, "100.5")::isFinishing);
		// This time the screen is not resumed, so only the pull-to-refresh can bring 1200.50 −
		// 100.5 = 1100.00 and a fourth record.
		pullDown(money.refreshView); // the history screen stays open and is pulled to refresh
		idleUntil(() -> money.balanceView.getText().toString().equals("1100.00"));
		assertEquals(4, money.records.size());
		// The refresh indicator must be stopped once the reload has finished.
		assertFalse(money.refreshView.isRefreshing());
	}

	@Test
	public void withdrawalAboveTheBalanceIsRefusedWithTheServersReason() {
		loginAsDriver();
		// 5000 is above the 1250.50 balance, so the server refuses and its reason shows in the
		// prompt view instead of the screen closing.
		ReflectMoneyActivity reflect = withdraw(new Intent(app, ReflectMoneyActivity.class), "5000");
		TextView prompt = reflect.promptView;
		idleUntil(() -> prompt.getText().length() > 0);
		assertEquals("余额不足，当前余额1250.50元", prompt.getText().toString());
		assertEquals(reflect.getString(R.string.string_tixian_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(reflect.isFinishing());
	}

	@Test
	public void groupedVariantListsTheHistoryUnderDateHeaders() {
		loginAsDriver();
		MyAccountMoneyActivity_1 grouped = Robolectric.buildActivity(MyAccountMoneyActivity_1.class).setup().get();
		// The toast is part of the wait because it appears when the load completes, which can come
		// after the records arrive.
		idleUntil(() -> grouped.records.size() == 2 && "成功".equals(ShadowToast.getTextOfLatestToast()));
		android.widget.ListAdapter rows = grouped.stickyListView.getAdapter();
		// Position getHeaderViewsCount() is the first data row after any list headers, and it
		// carries the date header of its group.
		android.view.ViewGroup row = (android.view.ViewGroup) rows.getView(grouped.stickyListView.getHeaderViewsCount(), null, grouped.stickyListView);
		assertEquals("2026-10-30 09:00:00", ((TextView) row.findViewById(R.id.tv_header)).getText().toString());
		assertEquals("80.00", ((TextView) row.findViewById(R.id.tv_history_money)).getText().toString());
	}
}
