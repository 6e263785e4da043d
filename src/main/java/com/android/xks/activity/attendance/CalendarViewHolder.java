package com.android.xks.activity.attendance;

import android.graphics.drawable.Drawable;
import android.widget.Button;

/**
 * 局部刷新控件对象
 */
final class CalendarViewHolder {
    Button dayButton;
    /** The button's background as inflated, put back when the cell is reused. */
    Drawable background;
    final CalendarAdapter adapter;

    /**
     * Keeps a cell's day button, stored as the view tag.
     */
    CalendarViewHolder(CalendarAdapter adapter) {
        this.adapter = adapter;
    }
}
