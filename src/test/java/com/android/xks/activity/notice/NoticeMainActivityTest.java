/*
 * Drives the notice screens through Robolectric against the in-process test server from
 * ServerTestBase. It covers the list reached from the settings menu, the paged detail screen, and
 * the must-read dialog that the order home starts after login. Tests touch the server's shared
 * JSON store only under its lock, both to add a notice and to count the driver's read marks.
 * NoticeMainActivity.noticeList and NoticeDetailActivity.currentIndex are static, so the detail
 * screens read the list that the list activity loaded, and that activity must be idle first.
 */
package com.android.xks.activity.notice;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.activity.MoreActivity;
import com.android.xks.activity.order.OrderMainActivity;
import com.android.xks.widget.mlistview.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeMainActivityTest extends ServerTestBase {

	/**
	 * Deep-copies the driver's read-mark array inside the store lock, so idleUntil polls get a
	 * snapshot rather than an array the server thread may be appending to.
	 */
	private JsonArray reads() {
		synchronized (server.store) {
			return server.store.getAsJsonObject("noticeReads").getAsJsonArray("zhang").deepCopy();
		}
	}

	@Test
	public void listLoadsMorePagesAndRowOpensDetail() {
		loginAsDriver();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		((ListView) more.findViewById(R.id.lv_setting)).performItemClick(null, 0, 0);
		NoticeMainActivity activity = Robolectric.buildActivity(NoticeMainActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		// The adapter exists only after the first response, and the first page holds five notices.
		idleUntil(() -> activity.adapter != null && NoticeMainActivity.noticeList.size() == 5);
		XListView list = activity.listView.getListView();
		HeaderViewListAdapter wrapped = (HeaderViewListAdapter) list.getAdapter();
		// The last position of the header-wrapped adapter is the XListView footer, so clicking it
		// requests the next page and takes the list from 5 to 7.
		wrapped.getView(wrapped.getCount() - 1, null, list).performClick(); // load more
		idleUntil(() -> NoticeMainActivity.noticeList.size() == 7);
		assertEquals("系统维护通知", NoticeMainActivity.noticeList.get(6).getTitle());

		synchronized (server.store) { // a new notice, then a pull down puts it on top
			// Copying a stored notice keeps every field the client parses; only the id and a later
			// time change, and the later time is what sorts it above the others.
			JsonObject notice = server.store.getAsJsonArray("notices").get(0).getAsJsonObject().deepCopy();
			notice.addProperty("id", "8");
			notice.addProperty("time", "2026-12-16 08:00");
			server.store.getAsJsonArray("notices").add(notice);
		}
		pullDown(list);
		idleUntil(() -> NoticeMainActivity.noticeList.size() == 8);
		assertEquals("8", NoticeMainActivity.noticeList.get(0).getId());

		// Position 2 here is an adapter index, not a ListView position, and the detail screen
		// receives it as the static currentIndex.
		activity.adapter.getView(2, null, list).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, NoticeDetailActivity.currentIndex);
	}

	@Test
	public void detailPagesAndMarksEachNoticeRead() {
		loginAsDriver();
		NoticeMainActivity main = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
		idleUntil(() -> main.adapter != null);
		// Built without an intent, the detail screen pages through the static list that the idle
		// main screen has already filled.
		NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class).setup().get();
		assertEquals("1/5", text(detail, R.id.tv_num));
		assertEquals("重要通知", text(detail, R.id.tv_title));
		// On the first notice there is nothing before it, so the previous button is hidden.
		assertEquals(android.view.View.GONE, detail.findViewById(R.id.tv_last).getVisibility());
		detail.findViewById(R.id.tv_next).performClick();
		assertEquals("2/5", text(detail, R.id.tv_num));
		assertEquals("安全驾驶提醒", text(detail, R.id.tv_notice_title));
		detail.findViewById(R.id.tv_last).performClick();
		assertEquals("1/5", text(detail, R.id.tv_num));
		// Each page shown sends a read request to the server, so the test polls until the stored
		// count reaches 4 and then expects the second notice's local status to have changed as
		// well.
		idleUntil(() -> reads().size() == 4);
		assertTrue(NoticeMainActivity.noticeList.get(1).getStatus() != 0);
	}

	@Test
	public void mustReadNoticesAfterLoginPageToTheEndThenClose() {
		Intent home = loginAsDriver();
		assertEquals(5, app.getNotices().size());
		OrderMainActivity main = Robolectric.buildActivity(OrderMainActivity.class, home).setup().get();
		// Waits until the order home, on resume, starts the must-read dialog for the unread
		// notices.
		Intent must = awaitStarted(main, NoticeDetailActivityDialog.class);
		NoticeDetailActivityDialog dialog = Robolectric.buildActivity(NoticeDetailActivityDialog.class, must).setup().get();
		assertEquals("1/5", text(dialog, R.id.tv_num));
		// Back before the last page must not close the dialog; it answers with a toast about
		// unread notices instead.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("未阅读"));
		// Four next clicks move from 1/5 to 5/5, where the next button's text becomes the close
		// label.
		for (int i = 0; i < 4; i++) {
			dialog.findViewById(R.id.tv_next).performClick();
		}
		assertEquals("5/5", text(dialog, R.id.tv_num));
		assertEquals("关闭", text(dialog, R.id.tv_next));
		// On the last page the same button starts the order home and finishes the dialog.
		dialog.findViewById(R.id.tv_next).performClick();
		assertEquals(OrderMainActivity.class.getName(),
				shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
		assertTrue(dialog.isFinishing());
		// All five notices have now been shown, so the server's read list grows to 7.
		idleUntil(() -> reads().size() == 7);
	}
}
