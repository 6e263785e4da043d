/*
 * Tests the two automatic login paths. A boot broadcast with saved credentials marks the first
 * start and logs in. The keep-alive alarm from ManagerUtil repeats every half hour and logs in
 * again when the server has dropped the session. When that relogin is refused, it retries and then
 * broadcasts the lost-session action. broadcast looks for an action among all Intents the app has
 * sent.
 */
package com.android.xks.broadcast;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.xks.ServerTestBase;
import com.android.xks.util.ManagerUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AutoLoginReceiversTest extends ServerTestBase {

	/**
	 * Scans the whole history of sent broadcasts, so a match from any earlier point counts.
	 */
	private boolean broadcast(String action) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (Intent intent : sent) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void bootLogsInWithSavedPassword() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_is_sava_pwd", true)
				.putString("key_sava_uname", "zhang").putString("key_sava_upwd", "123456").commit();
		// The receiver is called directly, as the system would on boot.
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isFirestStart", false));
		idleUntil(() -> hasSession("zhang"));
	}

	@Test
	public void keepAliveAlarmReloginsOrGivesUpAfterRetries() throws Exception {
		loginAsDriver();
		ManagerUtil.startSessionKeepAlive(app);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// 1800 seconds is thirty minutes between keep-alive alarms.
		assertEquals(1800 * 1000L, alarm.getIntervalMs());
		// the server forgot the session; the alarm logs in again
		synchronized (server.sessions) {
			server.sessions.clear();
		}
		// Sending the alarm's PendingIntent runs the keep-alive at once instead of waiting thirty
		// minutes.
		alarm.operation.send();
		idleUntil(() -> broadcast("ACTION_CALL_INLINE"));
		assertTrue(hasSession("zhang"));

		// a refused relogin is retried twice, 3 s apart on the app's clock without holding the main
		// thread, then the session counts as lost
		app.getUserInfo().setPassword("wrong1");
		long begun = System.currentTimeMillis();
		alarm.operation.send();
		idleUntil(() -> {
			// Each poll moves the main looper's clock on by 3 s, releasing the delayed retries
			// without real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return broadcast("ACTION_CALL_SESSIONTIMEOUT_LOSTLOCATION");
		});
		// Finishing in under 6 s of wall time shows the retry delays ran on the looper's clock,
		// not as sleeps.
		assertTrue(System.currentTimeMillis() - begun < 6000);
	}
}
