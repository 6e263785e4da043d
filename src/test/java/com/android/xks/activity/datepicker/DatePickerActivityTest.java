/*
 * Checks the date-and-time picker that the new-order screen opens from its start-time row.
 * openPicker writes a start time into the order screen, taps the row and builds the picker from
 * the intent it started. The first test hands the picker's result back with receiveResult and
 * reads the updated time; the second checks that the wheels wrap and that a past time is refused.
 */
package com.android.xks.activity.datepicker;

import android.content.Intent;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.ServerTestBase;
import com.android.xks.activity.order.OrderNewActivity;
import com.android.xks.activity.order.OrderTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DatePickerActivityTest extends ServerTestBase {

	private static OrderNewActivity newOrderScreen() {
		// A content provider under the call_log authority is registered before the order screen is
		// built, so it has one to use while starting.
		Robolectric.buildContentProvider(OrderTestBase.PhoneProvider.class).create("call_log");
		return Robolectric.buildActivity(OrderNewActivity.class).setup().get();
	}

	private static DatePickerActivity openPicker(OrderNewActivity order, String startTime) {
		((TextView) order.findViewById(R.id.tv_start_time)).setText(startTime);
		order.findViewById(R.id.rl_start_time).performClick();
		Intent open = shadowOf(order).getNextStartedActivity();
		return Robolectric.buildActivity(DatePickerActivity.class, open).setup().get();
	}

	@Test
	public void pickedDateAndTimeReturnToTheNewOrderScreen() {
		OrderNewActivity order = newOrderScreen();
		// Two days ahead keeps the picked time in the future whatever the current time is; 2 × 24
		// × 3600 × 1000 = 172,800,000 ms.
		Date day = new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day);
		DatePickerActivity picker = openPicker(order, date + " 14:30");
		// the wheels start at the order's start time
		assertEquals("下单时间:" + new SimpleDateFormat("MM月dd日").format(day) + " 14时30分",
				((TextView) picker.findViewById(R.id.tv_time)).getText().toString());
		picker.hourWheel.setCurrentItem(16);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		// 109 is the result code the picker sets on confirm, and the same code is passed back into
		// the order screen.
		assertEquals(109, shadowOf(picker).getResultCode());
		shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, 109,
				shadowOf(picker).getResultIntent());
		assertEquals(date + " 16:30", ((TextView) order.findViewById(R.id.tv_start_time)).getText().toString());
	}

	@Test
	public void aTimeInThePastIsRefusedAndThePickerStays() {
		OrderNewActivity order = newOrderScreen();
		DatePickerActivity picker = openPicker(order, "2001-03-04 08:05");
		// hours and minutes wrap around
		picker.minuteWheel.setCurrentItem(61);
		assertEquals(1, picker.minuteWheel.getCurrentItem());
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		// A date in 2001 is always before now, so confirming shows the error and the picker stays
		// open.
		assertEquals("选择的时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
	}
}
