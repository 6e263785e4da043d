/*
 * Tests the attendance calendar that the fifth Setting item opens, using the test server's
 * per-driver attendance store. open() goes through the settings list and waits for the calendar to
 * show. tapToday then finds today's cell by its date and taps it, and todayType reads today's
 * stored type; together they check asking for leave and cancelling it, a manager's leave that
 * cannot be cancelled, and the reuse of a recycled cell for today.
 */
package com.android.xks.activity.attendance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.activity.SettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceActivityTest extends ServerTestBase {

	private static AttendanceActivity open() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView items = (ListView) settings.findViewById(R.id.lv_setting);
		// Position 4 is the attendance item; the view is null because only the position and id are
		// needed to start the screen.
		items.performItemClick(null, 4, 4);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class, intent).setup().get();
		// The calendar layout stays hidden until the month's data has loaded, so tests begin only
		// once it is visible.
		idleUntil(() -> activity.findViewById(R.id.ll_calender).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** Taps today's cell and returns the dialog it opens. */
	private static AlertDialog tapToday(AttendanceActivity activity) {
		// Starting at 7 skips the weekday-label cells at the top of the grid, which carry no
		// dates.
		for (int i = 7; i < activity.items.size(); i++) {
			if (activity.items.get(i).date.equals(String.valueOf(activity.today))) {
				View cell = activity.calendarGrid.getAdapter().getView(i, null, activity.calendarGrid);
				cell.findViewById(R.id.btn1).performClick();
				// The dialog is taken right after the tap, so whatever was shown latest is the one
				// for this cell.
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		throw new AssertionError("no cell for today");
	}

	private static String todayType(AttendanceActivity activity) {
		for (AttendanceItem item : activity.items) {
			if (item.date.equals(String.valueOf(activity.today))) {
				return item.attendanceType;
			}
		}
		// Null when no cell matches today; an idleUntil comparison against null keeps waiting
		// rather than throwing.
		return null;
	}

	@Test
	public void leaveAskedAndCancelledFromTheCalendar() {
		loginAsDriver();
		AttendanceActivity activity = open();
		Time now = new Time();
		now.setToNow();
		// Time.month counts from 0, hence the + 1 in the expected header.
		assertEquals(now.year + "年" + (now.month + 1) + "月", ((TextView) activity.findViewById(R.id.tv_yearmonth)).getText().toString());

		tapToday(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Type "1" is the leave mark that the confirmed request stores for today.
		idleUntil(() -> "1".equals(todayType(activity)));
		assertEquals("请假成功", ShadowToast.getTextOfLatestToast());

		// the leave is stored: another month and back shows it again
		activity.findViewById(R.id.btn_lastmonth).performClick();
		idleUntil(() -> activity.findViewById(R.id.ll_calender).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_nextmonth).getVisibility());
		activity.findViewById(R.id.btn_nextmonth).performClick();
		idleUntil(() -> activity.findViewById(R.id.ll_calender).getVisibility() == View.VISIBLE && "1".equals(todayType(activity)));

		tapToday(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A second confirm on a leave day cancels it, and the type goes back to "0".
		idleUntil(() -> "0".equals(todayType(activity)));
		assertEquals("消假成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leaveSetByTheManagerCannotBeCancelledHere() {
		loginAsDriver();
		Time now = new Time();
		now.setToNow();
		// The store is shared with the server's request thread, so it is changed under its lock.
		synchronized (server.store) {
			JsonObject day = new JsonObject();
			day.addProperty("date", now.format("%Y-%m-%d"));
			day.addProperty("attendanceType", "1");
			// Marks the entry as not cancellable, which the app treats as a leave set by the
			// manager.
			day.addProperty("allowCancelAttendance", "false");
			server.store.getAsJsonObject("attendance").getAsJsonObject("zhang").getAsJsonArray("days").add(day);
		}
		AttendanceActivity activity = open();
		AlertDialog dialog = tapToday(activity);
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("不允许取消管理员设置的考勤记录"));
		// Tapping leaves the stored type unchanged, so the dialog only informs.
		assertEquals("1", todayType(activity));
	}

	@Test
	public void aRecycledCellTakesTodaysState() {
		loginAsDriver();
		AttendanceActivity activity = open();
		GridView grid = activity.calendarGrid;
		// Scans from 7, the first date cell, up to the cell whose date is today.
		int today = 7;
		while (!activity.items.get(today).date.equals(String.valueOf(activity.today))) {
			today++;
		}
		// scrolling hands a weekday label's cell (disabled, label background) back for today's day
		View label = grid.getAdapter().getView(0, null, grid);
		// Passing the label cell as convertView mimics the grid's recycling; the adapter has to
		// re-enable the button that the label had disabled.
		View recycled = grid.getAdapter().getView(today, label, grid);
		assertTrue(recycled.findViewById(R.id.btn1).isEnabled());
	}
}
