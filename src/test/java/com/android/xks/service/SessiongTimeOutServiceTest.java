/*
 * Drives the session-timeout path from end to end under Robolectric. A broadcast for the
 * lost-location timeout action makes the app start SessiongTimeOutService, which shows a dialog
 * asking the user to log in again, and confirming it logs in through the test server. The test
 * then checks that going back online arms a repeating alarm whose pending intent targets
 * SendingLocationReceiver, with the user's sleep time as its interval.
 */
package com.android.xks.service;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.xks.ServerTestBase;
import com.android.xks.broadcast.SendingLocationReceiver;
import com.android.xks.model.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessiongTimeOutServiceTest extends ServerTestBase {

	@Test
	public void expiredSessionAsksToLogInAgainThenGoesOnlineWithTheLocationAlarm() throws Exception {
		UserInfo user = app.getUserInfo();
		user.setLoginName("zhang");
		user.setPassword("123456");
		// The sleep time set here is the value the alarm interval is compared with below, so both
		// numbers must stay equal (30000 ms).
		user.setSleepTime(30000);
		Intent lost = new Intent("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION").addCategory(Intent.CATEGORY_DEFAULT);
		app.sendBroadcast(lost);
		// Idling the main looper delivers the broadcast, so the receiver has already run and
		// queued its service start before getNextStartedService is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(SessiongTimeOutService.class.getName(), start.getComponent().getClassName());

		// Robolectric does not run a started service on its own, so building it with the captured
		// intent and calling startCommand runs the code that shows the dialog.
		Robolectric.buildService(SessiongTimeOutService.class, start).create().startCommand(0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("登录信息已经过期"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The login runs off the main thread, so the test waits for the success toast instead of
		// idling once.
		idleUntil(() -> "重新登录成功".equals(ShadowToast.getTextOfLatestToast()));
		// One more idle lets work posted after the toast run, such as arming the alarm, before the
		// alarm manager is inspected.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// back online: the receiver arms the location upload alarm
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(30000, alarm.interval);
		Intent tick = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(SendingLocationReceiver.class.getName(), tick.getComponent().getClassName());
	}
}
