/*
 * Drives the More screen under Robolectric, against the test server provided by ServerTestBase.
 * The first test opens the notice list and the about page, then taps quit and stops at the confirm
 * dialog. The second test calls ManagerUtil.logout directly with a main-looper Handler and checks
 * its reply and the server session.
 */
package com.android.xks.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.activity.notice.NoticeMainActivity;
import com.android.xks.util.ManagerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quit path ends in System.exit(0) (clearAppDataAndExit), which would end the test JVM: it is
 * tested up to the confirm dialog, and the logout request it sends is tested on its own.
 */
public class MoreActivityTest extends ServerTestBase {

	@Test
	public void itemsOpenNoticesAndAboutAndQuitAsks() {
		MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Position 0 of the list opens the notices and position 2 opens the about page; position 1
		// is not exercised here.
		SettingActivityTest.clickItem(activity, R.id.lv_setting, 0);
		started(activity, NoticeMainActivity.class);
		SettingActivityTest.clickItem(activity, R.id.lv_setting, 2);
		// The intent that started() returns is fed back in, so the about page is built exactly as
		// the item launched it.
		HelpContextActivity about = Robolectric.buildActivity(HelpContextActivity.class,
				started(activity, HelpContextActivity.class)).setup().get();
		assertEquals(app.getString(R.string.btn_title_about), text(about, R.id.tv_title));

		activity.findViewById(R.id.btn_quit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.confirm_quit), shadowOf(dialog).getMessage().toString());
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void logoutEndsTheServerSession() {
		loginAsDriver();
		assertTrue(hasSession("zhang"));
		// The handler only records msg.what, so the test can wait on the list and then check the
		// first reply code.
		final List<Integer> answers = new ArrayList<Integer>();
		ManagerUtil.logout(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(msg.what);
			}
		});
		// logout answers asynchronously, so the looper is run until the handler has posted at
		// least one message.
		idleUntil(() -> !answers.isEmpty());
		assertEquals(Integer.valueOf(1), answers.get(0));
		// hasSession asks the test server, so this proves that logout reached it and was not only
		// cleared locally.
		assertFalse(hasSession("zhang"));
	}
}
