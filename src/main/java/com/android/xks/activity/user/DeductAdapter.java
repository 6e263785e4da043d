/*
 * List adapter that shows AccountActivity's deduct records as one dedut_item row per record. It
 * reads the activity's list on every call rather than keeping a copy, so a list replaced by the
 * response callback is seen on the next refresh. Rows are recycled through a DeductViewHolder
 * stored as the view's tag.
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
final class DeductAdapter extends BaseAdapter {
    final AccountActivity accountActivity;
    
    // 视图类布局器
    private LayoutInflater inflater;

    public DeductAdapter(AccountActivity activity, Context context) {
        accountActivity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows, so the list shows nothing.
        return accountActivity.deductRecords != null ? accountActivity.deductRecords.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return accountActivity.deductRecords != null ? accountActivity.deductRecords.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DeductViewHolder holder = null;
        // A recycled row already carries its holder as its tag, so only new rows are inflated and
        // have their views looked up.
        if (convertView != null) {
            holder = (DeductViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.dedut_item, null);

            holder = new DeductViewHolder(this);
            holder.yearMonthView = (TextView) convertView.findViewById(R.id.tv_yearmonth);
            holder.incomeView = (TextView) convertView.findViewById(R.id.tv_income);
            holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        }
        String[] record = accountActivity.deductRecords.get(position);
        holder.yearMonthView.setText(record[0]);
        // The order count gets a "单" suffix, so "12" shows as "12单".
        holder.numView.setText(record[2] + "单");
        holder.incomeView.setText(record[1]);
        return convertView;
    }
}
