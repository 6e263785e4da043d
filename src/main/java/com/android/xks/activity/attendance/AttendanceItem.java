/*
 * One grid cell: a day number, weekday name or blank, with type 0 for normal or 1 for leave.
 */
package com.android.xks.activity.attendance;

/**
 * 司机考勤实体类
 */
final class AttendanceItem {
    String date;
    String attendanceType;
    boolean allowCancel;

    AttendanceItem(final AttendanceActivity activity) {
        this.activity = activity;
        this.allowCancel = true;
    }

    final AttendanceActivity activity;
}
