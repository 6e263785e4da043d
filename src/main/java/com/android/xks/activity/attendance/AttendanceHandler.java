/*
 * Receives codes from AttendanceActivity and AttendanceCallback and makes the matching view
 * changes. Code 1 lays out the loaded month, 2 shows the busy text, 3 flips one day after a
 * successful change and 4 shows a failure toast.
 */
package com.android.xks.activity.attendance;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.R;
import com.android.xks.util.CalendarUtil;
import com.android.xks.util.DialogUtils;

final class AttendanceHandler extends Handler {
    AttendanceHandler(AttendanceActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                // Inserts one header cell per weekday name at the front, so the day cells come
                // after them.
                for (int i = 0; i < CalendarUtil.weekdayNames.length; i++) {
                    AttendanceItem item = new AttendanceItem(activity);
                    item.date = CalendarUtil.weekdayNames[i];
                    item.attendanceType = "0";
                    item.allowCancel = true;
                    activity.items.add(i, item);
                }
                // Pads with blank cells until the count is a multiple of 7, which fills the last
                // grid row: 38 cells get 4 blanks and end at 42.
                while (activity.items.size() % 7 != 0) {
                    AttendanceItem item = new AttendanceItem(activity);
                    item.date = "";
                    item.attendanceType = "0";
                    item.allowCancel = true;
                    activity.items.add(item);
                }

                activity.calendarGrid.setAdapter(new CalendarAdapter(activity,
                        activity));
                activity.findViewById(R.id.ll_calender).setVisibility(
                        View.VISIBLE);
                activity.loadingLayout.setVisibility(View.GONE);
                break;
            }

            case 2: {
                activity.progressBar.setVisibility(View.GONE);
                // Only the bar is hidden; the loading layout stays, showing the busy text in place
                // of the calendar.
                activity.loadingText.setText(R.string.alert_server_busy);
                break;
            }

            case 3: {
                for (int i = 0; i < activity.items.size(); i++) {
                    AttendanceItem att = activity.items.get(i);

                    String date = att.date;
                    String type = att.attendanceType;

                    // Only numeric dates can match, so header and blank cells are skipped. The
                    // matching day toggles between 0 and 1, and the grid is rebuilt.
                    if (date.length() > 0 && date.matches("\\d+")
                            && Integer.parseInt(date) == message.arg1) {
                        if ("0".equals(type))
                            att.attendanceType = "1";
                        else
                            att.attendanceType = "0";
                        att.allowCancel = true;
                        this.activity.calendarGrid.setAdapter(new CalendarAdapter(
                                this.activity, this.activity));
                    }
                }

                DialogUtils.showToast(activity, message.obj.toString());
                break;
            }

            case 4:
                try {
                    // If obj is null or its text can't be read, the generic failure text is shown
                    // instead.
                    DialogUtils.showToast(activity, message.obj.toString());
                } catch (Exception e) {
                    DialogUtils.showToast(activity, "操作失败，请稍后重试");
                }

        }
    }

    final AttendanceActivity activity;
}
