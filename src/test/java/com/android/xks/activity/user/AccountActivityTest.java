/*
 * Drives the account screen against the test server. After a driver login, it reaches the screen
 * through the account tab of MoreActivity. The first tab must load the balance and a month list,
 * and the second tab a deduction list with its own total. Each row or button must start the
 * matching screen with the extras that screen reads. A second test opens the screen with no
 * session and expects the server-busy text in the loading view.
 */
package com.android.xks.activity.user;

import android.content.Intent;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.activity.MoreActivity;
import com.android.xks.activity.account.MyAccountMoneyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AccountActivityTest extends ServerTestBase {

	@Test
	public void accountTabShowsBalanceMonthsDeductionsAndOpensTheirScreens() {
		loginAsDriver();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.iv_account).performClick(); // the account tab of any screen
		AccountActivity activity = Robolectric.buildActivity(AccountActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		ListView months = (ListView) activity.findViewById(R.id.lv_histroy_order);
		// The adapter is set only when the asynchronous request has answered, so asserting earlier
		// would see an empty list and blank labels.
		idleUntil(() -> months.getAdapter() != null);
		assertEquals("张师傅", text(activity, R.id.tv_username));
		assertEquals("1250.50", text(activity, R.id.tv_balance));
		assertEquals(2, months.getAdapter().getCount());

		// Row 0 is the first month in the answer; its month string is what the detail screen
		// receives as "detail_time".
		months.performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(AssetDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2026-11", detail.getStringExtra("detail_time"));

		activity.findViewById(R.id.ll_tab_2).performClick();
		ListView deductions = (ListView) activity.findViewById(R.id.lv_driverdeductaccount);
		idleUntil(() -> deductions.getAdapter() != null);
		// The second tab reuses tv_balance for its own total and swaps the tip label, so both
		// views must be read after that tab has loaded.
		assertEquals("300.00", text(activity, R.id.tv_balance));
		assertEquals("销售累计：", text(activity, R.id.tv_yue_tip));
		deductions.performItemClick(null, 0, 0);
		Intent dedut = shadowOf(activity).getNextStartedActivity();
		assertEquals(DedutDetailActivity.class.getName(), dedut.getComponent().getClassName());
		assertEquals("20.50", dedut.getStringExtra("BUNDLER_KEY_MONEY"));
		assertEquals("2", dedut.getStringExtra("BUNDLER_KEY_NUM"));

		// back to the first tab: the cached balance and months, no new request
		activity.findViewById(R.id.ll_tab_1).performClick();
		// There is no idle wait here: the balance must already be shown when the click returns,
		// which only cached data can give.
		assertEquals("1250.50", text(activity, R.id.tv_balance));

		activity.findViewById(R.id.ll_account_deposit).performClick();
		assertEquals(MyAccountMoneyActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutSessionTheServerIsBusyText() {
		// No login first, so the request carries no session and the server's refusal ends in the
		// busy text.
		AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
		idleUntil(() -> text(activity, R.id.tv_loading).equals(activity.getString(R.string.alert_server_busy)));
	}
}
