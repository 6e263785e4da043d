/*
 * Supplies the attendance grid's cells from the activity's items and decides each cell's look and
 * whether it can be tapped. getView compares each cell's day number with today and checks whether
 * the shown month is the current one. In the current month, today and later normal days can be
 * tapped to request leave, and leave days there can be tapped to cancel it. onClick checks cancel
 * permission, then opens a confirm dialog whose ConfirmListener sends the change; progressDialog
 * is shared with ConfirmListener and AttendanceCallback.
 */
package com.android.xks.activity.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.android.xks.R;
import com.android.xks.util.DialogUtils;
import com.android.xks.util.StringUtils;

/**
 * 日历表适配器
 */
final class CalendarAdapter extends BaseAdapter implements View.OnClickListener {

    public CalendarAdapter(AttendanceActivity activity,
                           Context context) {
        this.activity = activity;
        this.context = context;
        // 关联上下文
        this.inflater = LayoutInflater.from(context);

    }

    // 返回条目大小
    public final int getCount() {
        // items is still null before the first load finishes, so the count is 0 until then.
        return this.activity.items != null ? this.activity.items.size() : 0;
    }

    // 根据条目指定的位置来返回条目对象
    public final Object getItem(int position) {
        return this.activity.items != null ? this.activity.items.get(position)
                : null;
    }

    // 返回对应条目的id
    public final long getItemId(int position) {
        return position;
    }

    // 将数据控件展现出来
    public final View getView(int position, View convertView,
                              ViewGroup parent) {
        CalendarViewHolder holder;
        // A recycled view is reused only when its tag is the holder; otherwise a fresh cell is
        // inflated and its original background kept.
        if (convertView != null && (convertView.getTag() instanceof CalendarViewHolder)) {
            holder = (CalendarViewHolder) convertView.getTag();
        } else {
            holder = new CalendarViewHolder(this);
            convertView = inflater.inflate(R.layout.calender_item, null);
            holder.dayButton = (Button) convertView.findViewById(R.id.btn1);
            holder.background = holder.dayButton.getBackground();
            convertView.setTag(holder);
        }
        // A reused cell may have shown a past or leave day: it starts enabled, with its own background.
        holder.dayButton.setEnabled(true);
        holder.dayButton.setBackgroundDrawable(holder.background);

        AttendanceItem att = this.activity.items.get(position);

        String date = att.date;
        String type = att.attendanceType;
        // Header and blank cells aren't numeric and keep day 0, so they fall into the past-days
        // branch below and end disabled.
        int day = 0;
        try {
            if (date.matches("\\d+")) {
                day = Integer.parseInt(date);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Compares day numbers only, not months. In the shown previous month, days from today's
        // number on also enter this branch, where they end disabled.
        if (this.activity.today <= day) {
            // 未到的天数天数
            if (type.equals("0")) {
                // 可以编辑状态
                if (this.activity.selectedMonth == this.activity.month) {
                    // 当前月份，显示今天


                    if (this.activity.today == day) {
                        // 当前日期
                        holder.dayButton
                                .setBackgroundResource(R.drawable.calendar_today_selector);
                    }

                    holder.dayButton.setOnClickListener(this);
                    // The tag tells onClick what to do: FALSE requests leave, and TRUE cancels it.
                    holder.dayButton.setTag(Boolean.FALSE);
                } else {
                    // 显示非当前月
                    // 第一条都是星期几，模拟空数据
                    if (position >= 7) {
                        // Positions below 7 are the weekday header row and keep their look.
                        holder.dayButton.setEnabled(false);
                        holder.dayButton
                                .setBackgroundResource(R.drawable.calendar_unuse_bg);
                    }
                }
                if (this.activity.today == day) {
                    holder.dayButton.setOnClickListener(this);
                }
            } else {
                holder.dayButton.setBackgroundResource(R.drawable.calendar_qingjia_selector);

                if (this.activity.selectedMonth == this.activity.month) {
                    // 可以取消请假
                    holder.dayButton.setTag(Boolean.TRUE);
                    holder.dayButton.setOnClickListener(this);
                } else {
                    holder.dayButton.setEnabled(false);
                }
            }
        } else {
            // 已过去日子
            if (type.equals("1")) {
                // 历史请假记录，只能查看
                if (this.activity.selectedMonth != this.activity.month) {
                    holder.dayButton.setEnabled(false);
                }
                holder.dayButton.setBackgroundResource(R.drawable.calendar_qingjia_selector);
            } else {
                // 无考勤信息
                if (StringUtils.isEmptyValue(date)) {
                    // 非本月考勤信息
                } else {
                    // Past days of the month get the unused background, headers in the first row
                    // get the week background, and blank cells keep their own.
                    if (position >= 7)
                        holder.dayButton
                                .setBackgroundResource(R.drawable.calendar_unuse_bg);
                    else
                        holder.dayButton
                                .setBackgroundResource(R.drawable.calendar_week_bg);
                }
            }
            // Every past day, header and blank cell ends disabled.
            holder.dayButton.setEnabled(false);
        }

        holder.dayButton.setText(date);
        return convertView;
    }

    @Override
    public final void onClick(View view) {
        // 点击事件开始
        boolean cancel = (Boolean) view.getTag();
        // The day comes from the button's text. The date built from the current year and month
        // appears only in dialog text, padded so day 5 shows as 05.
        String d = ((Button) view).getText().toString();
        int day = Integer.parseInt(d);
        String date = this.activity.year
                + "-"
                + (this.activity.month < 10 ? "0" + this.activity.month
                : "" + this.activity.month)
                + "-"
                + (day < 10 ? "0" + d : "" + d);

        // When cancelling is off for the whole month, a cancel is refused only if this day's item
        // has its own allowCancel false; otherwise the usual confirmation follows. With the month
        // flag on, per-day flags aren't checked.
        if (cancel && !this.activity.allowCancel) {
            // 不允许取消管理员设置的考勤，检查当前是否是管理员设置的
            int count = this.activity.items.size();
            for (int i = 0; i < count; i++) {
                AttendanceItem att = this.activity.items.get(i);
                if (att.date.equals(d) && !att.allowCancel) {
                    String msg = "不允许取消管理员设置的考勤记录，请联系管理员进行取消请假操作。\n日期：" + date;
                    DialogUtils.showMessageDialog(
                            this.activity,
                            this.activity.getString(R.string.prompt_title),
                            msg,
                            this.activity.getString(R.string.alert_ok),
                            null, null, null);
                    return;
                }
            }
        }

        String message = this.activity
                .getString(cancel ? R.string.alert_attend_confim_quxiao
                        : R.string.alert_attend_confim)
                + "\n日期：" + date;
        // ConfirmListener gets the raw day text and the cancel flag, and it sends the request once
        // the dialog is answered.
        DialogUtils.showMessageDialog(this.activity,
                this.activity.getString(R.string.prompt_title), message,
                this.activity.getString(R.string.alert_ok),
                this.activity.getString(R.string.alert_cancel), "",
                new ConfirmListener(this,d, cancel));
    }

    /**
     * 设置考勤时的进度对话框
     */
    ProgressDialog progressDialog;
    /**
     * 布局填充器
     */
    private LayoutInflater inflater;
    /**
     * 上下文对象
     */
    private Context context;

    final AttendanceActivity activity;
}
