/*
 * List adapter that shows AccountActivity's income records in order_item rows, reading the
 * activity's list on each call so it reflects the current list. The first three strings of each
 * record fill the year-month, income and outlay columns.
 */
package com.android.xks.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xks.R;

// 列表适配器
final class OrderAdapter extends BaseAdapter {
    final AccountActivity accountActivity;
    private LayoutInflater inflater;

    public OrderAdapter(AccountActivity activity, Context context) {
        accountActivity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // A null list gives zero rows, and getItem likewise returns null instead of indexing.
        return accountActivity.incomeRecords != null ? accountActivity.incomeRecords.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return accountActivity.incomeRecords != null ? accountActivity.incomeRecords.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // The instanceof check also covers a null tag; a recycled view without an OrderViewHolder
        // tag is dropped and a fresh row is inflated.
        if (convertView != null && convertView.getTag() instanceof OrderViewHolder) {
            holder = (OrderViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.order_item, null);
            holder = new OrderViewHolder(this);
            holder.yearMonthView = (TextView) convertView.findViewById(R.id.tv_yearmonth);
            holder.incomeView = (TextView) convertView.findViewById(R.id.tv_income);
            holder.outlayView = (TextView) convertView.findViewById(R.id.tv_outlay);
            convertView.setTag(holder);
        }
        String[] record = accountActivity.incomeRecords.get(position);
        holder.yearMonthView.setText(record[0]);
        holder.incomeView.setText(record[1]);
        holder.outlayView.setText(record[2]);
        return convertView;
    }
}
