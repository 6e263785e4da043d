/*
 * Checks the Setting screen and the screens it opens: Help, network flow, online time and
 * attendance. clickItem is shared with MoreActivityTest and AttendanceActivityTest; it drives list
 * items without touching the screen. Sessions come from ServerTestBase, so tests that need a
 * driver call loginAsDriver before they build an activity, and the online-time test builds one
 * screen before login and one after. Timed behaviour, such as the network tip hiding and the flow
 * screen's refresh, is checked by advancing the main looper's clock.
 */
package com.android.xks.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.activity.attendance.AttendanceActivity;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.activity.user.AccountActivity;
import com.android.xks.activity.user.EditUserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ServerTestBase {

	static void clickItem(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// The row view is built from the adapter rather than taken from the list's children, so
		// the click does not depend on the list having been laid out; the position doubles as the
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void settingsItemsOpenTheirScreens() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Index i of this array is the screen that list position i must open, so the order has to
		// match the settings list.
		Class<?>[] screens = { EditUserInfoActivity.class, HelpActivity.class, NetFlowAvtivity.class,
				OnlineTimeActivity.class, AttendanceActivity.class };
		for (int i = 0; i < screens.length; i++) {
			clickItem(activity, R.id.lv_setting, i);
			started(activity, screens[i]);
		}
	}

	@Test
	public void frameTabsTitleBarAndNetTip() {
		// Login comes first because the phone button's choice dialog relies on the two company
		// numbers that the login returns.
		loginAsDriver();
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(app.getString(R.string.title_setting), text(activity, R.id.tv_title));
		activity.findViewById(R.id.iv_order).performClick();
		started(activity, OrderMainActivity.class);
		activity.findViewById(R.id.iv_account).performClick();
		started(activity, AccountActivity.class);
		activity.findViewById(R.id.iv_more).performClick();
		started(activity, MoreActivity.class);
		// no own location yet: the map does not open
		activity.findViewById(R.id.iv_postion).performClick();
		assertEquals(app.getString(R.string.alert_no_local), ShadowToast.getTextOfLatestToast());
		// two company phones from the login: a choice dialog
		activity.findViewById(R.id.btn_phone).performClick();
		assertNotNull(ShadowAlertDialog.getLatestDialog());

		// network tip: lost, back (shown green, hidden 3 s later), closed by its button
		CallStateReceiver receiver = new CallStateReceiver(activity);
		receiver.onReceive(activity, new Intent("ACTION_CALL_NETWORKUNLINE"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_net_tip).getVisibility());
		assertEquals("当前网络不可用，请检查网络设置", text(activity, R.id.tv_net_tip));
		receiver.onReceive(activity, new Intent("ACTION_CALL_INLINE"));
		assertEquals("网络已经正常连接", text(activity, R.id.tv_net_tip));
		// Advancing the clock by 3 seconds is what runs the delayed hide of the 'connected' tip.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_net_tip).getVisibility());
		// A lost-location event shows the tip again, so there is something for the close button to
		// hide.
		receiver.onReceive(activity, new Intent("ACTION_CALL_LOSTLOCATION"));
		activity.findViewById(R.id.btn_net_close).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_net_tip).getVisibility());

		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpNetFlowAndOnlineTimeShowTheirContent() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		clickItem(help, R.id.lv_help, 1);
		Intent topic = started(help, HelpContextActivity.class);
		HelpContextActivity context = Robolectric.buildActivity(HelpContextActivity.class, topic).setup().get();
		assertEquals(app.getString(R.string.help_txt_update), text(context, R.id.tv_contxet));

		// 2048 received plus 1024 sent gives 3072 bytes, and 3072 / 1024 = 3.00, which the first
		// row shows as "3.00 K".
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("savedTotalReceivedData", 2048L)
				.putLong("savedTotalSendData", 1024L).commit();
		NetFlowAvtivity flow = Robolectric.buildActivity(NetFlowAvtivity.class).setup().get();
		ListView total = (ListView) flow.findViewById(R.id.lv_neting);
		View first = total.getAdapter().getView(0, null, total);
		assertEquals(app.getString(R.string.title_zong_uesed), ((TextView) first.findViewById(R.id.text1)).getText().toString());
		assertEquals("3.00 K", ((TextView) first.findViewById(R.id.text2)).getText().toString());

		// not logged in: the server refuses, the error text shows
		final OnlineTimeActivity refused = Robolectric.buildActivity(OnlineTimeActivity.class).setup().get();
		idleUntil(() -> refused.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
		assertEquals("获取数据失败，请稍后重试", text(refused, R.id.tv_loading));
		loginAsDriver();
		final OnlineTimeActivity online = Robolectric.buildActivity(OnlineTimeActivity.class).setup().get();
		// After login the request succeeds and the main layout appears; with no recorded time the
		// text reads zero hours and zero minutes.
		idleUntil(() -> online.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
		assertEquals("今日在线：0小时0分钟", text(online, R.id.tv_online_time));
	}

	@Test
	public void netFlowStopsRefreshingOnceBackClosesIt() {
		ActivityController<NetFlowAvtivity> controller = Robolectric.buildActivity(NetFlowAvtivity.class).setup();
		NetFlowAvtivity flow = controller.get();
		flow.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(flow.isFinishing());
		// The activity is taken through destroy so that any repeating refresh it posted has had
		// its chance to stop.
		controller.pause().stop().destroy();
		ListView total = (ListView) flow.findViewById(R.id.lv_neting);
		ListAdapter shown = total.getAdapter();
		// 45 seconds of looper time would run any periodic refresh; assertSame then fails if the
		// list was given a new adapter.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(45));
		assertSame(shown, total.getAdapter());
	}
}
