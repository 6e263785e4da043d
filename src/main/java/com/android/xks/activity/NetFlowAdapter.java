/*
 * Backs a list of network-flow rows, each a String array whose index 0 fills text1 and index 1
 * fills text2 of the net_item layout. Row views are reused through a NetFlowViewHolder kept as the
 * view tag.
 */
package com.android.xks.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xks.R;

import java.util.List;

final class NetFlowAdapter extends BaseAdapter {
	final NetFlowAvtivity activity;
	private LayoutInflater inflater;
	private List<String[]> items;
	
	public NetFlowAdapter(NetFlowAvtivity activity, Context context, List<String[]> items) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Position is not range-checked, so an out-of-range index on a non-null list throws from
		// List.get.
		return items != null ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		NetFlowViewHolder holder;
		// A recycled view whose tag is not a NetFlowViewHolder is handled like a missing view and
		// inflated again.
		if (convertView == null || !(convertView.getTag() instanceof NetFlowViewHolder)) {
			convertView = inflater.inflate(R.layout.net_item, null);
			holder = new NetFlowViewHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.text1);
			holder.detail = (TextView) convertView.findViewById(R.id.text2);
			convertView.setTag(holder);
			
		} else {
			holder = (NetFlowViewHolder) convertView.getTag();
		}
		// Every row array needs at least two entries; a shorter array throws here.
		holder.label.setText(items.get(position)[0]);
		holder.detail.setText(items.get(position)[1]);
		return convertView;
	}
}
