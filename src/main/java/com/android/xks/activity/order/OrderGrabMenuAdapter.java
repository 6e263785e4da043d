/*
 * Adapter for the grab screen's distance menu. It has one row per entry of the activity's
 * distanceOptions, labelled with the option plus 公里内 (within N km). The row whose position equals
 * distanceIndex gets the selected icon.
 */
package com.android.xks.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xks.R;

final class OrderGrabMenuAdapter extends BaseAdapter {
	final OrderGrabActivity activity;
	private LayoutInflater inflater;

	public OrderGrabMenuAdapter(OrderGrabActivity activity, Context context) {
		this.activity=activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// The row count follows the length of distanceOptions at each call, so distanceOptions
		// must be set before the list asks for rows.
		return this.activity.distanceOptions.length;
	}

	@Override
	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OrderGrabMenuViewHolder holder = null;
		// A recycled view lacking this holder is inflated anew rather than cast.
		if (convertView == null || !(convertView.getTag() instanceof OrderGrabMenuViewHolder)) {
			convertView = this.inflater.inflate(R.layout.order_grab_menu, null);
			holder = new OrderGrabMenuViewHolder(this);
			holder.imageView = ((ImageView) convertView.findViewById(R.id.iv_1));
			holder.textView = ((TextView) convertView.findViewById(R.id.tv_1));
			convertView.setTag(holder);
		} else {
			holder = (OrderGrabMenuViewHolder) convertView.getTag();
		}
		holder.textView.setText(this.activity.distanceOptions[position] + "公里内");
		// Only the row at distanceIndex gets menu_selected. After distanceIndex changes, the icons
		// move only once the list redraws its rows.
		holder.imageView.setImageResource(this.activity.distanceIndex == position ? R.drawable.menu_selected : R.drawable.menu_unselected);

		return convertView;
	}
}
