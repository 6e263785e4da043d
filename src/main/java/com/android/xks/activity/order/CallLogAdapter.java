/*
 * Shows the activity's callLogs list as rows with name, phone and time. getCount, getItem and
 * getView all read activity.callLogs when they are called, so a change to that list appears only
 * when the list view asks again.
 */
package com.android.xks.activity.order;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.util.StringUtils;

final class CallLogAdapter extends BaseAdapter {
	
	public CallLogAdapter(OrderNewActivity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Holds the entry last bound by getView. Each call overwrites it, and only that call reads it.
	 */
	private CallLogItem currentItem;
	private LayoutInflater inflater;

	OrderNewActivity activity;
	
	@Override
	public final int getCount() {
		return this.activity.callLogs.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.activity.callLogs.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position is also the id, so an id stays tied to an entry only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		CallLogViewHolder holder;
		// The holder comes from convertView only when its tag already holds a CallLogViewHolder.
		// Otherwise a fresh row is inflated and its three text views are looked up.
		if (convertView != null && (convertView.getTag() instanceof CallLogViewHolder)) {
			holder = (CallLogViewHolder) convertView.getTag();

		} else {
			convertView = this.inflater.inflate(R.layout.calllogs_layout, null);

			holder = new CallLogViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
		}
		this.currentItem = this.activity.callLogs.get(position);
		// A blank name shows the "(未知)" placeholder. Phone and time are set as stored.
		holder.nameView.setText(StringUtils.isEmptyValue(this.currentItem.getName()) ? "(未知)" : this.currentItem.getName());
		holder.phoneView.setText(this.currentItem.getPhone());
		holder.timeView.setText(this.currentItem.getTime());

		return convertView;
	}

}
