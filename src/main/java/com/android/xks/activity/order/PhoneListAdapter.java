/*
 * List adapter over the activity's contactItems, where each String[] row is drawn either as a
 * tappable phone entry or as a section title, chosen by element 0. Rows are inflated once and
 * their views kept in a PhoneItemViewHolder set as the tag, so recycled rows reuse them.
 */
package com.android.xks.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xks.R;

final class PhoneListAdapter extends BaseAdapter {

	final OrderPhoneActivity activity;

	private LayoutInflater inflater;

	public PhoneListAdapter(final OrderPhoneActivity activity, Context context) {
		this.activity = activity;

		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return (activity.contactItems.size());
	}

	@Override
	public final Object getItem(int index) {
		// Returns the position itself rather than the row array.
		return (index);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		PhoneItemViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_phones_item, null);

			holder = new PhoneItemViewHolder(this);
			holder.primaryText = (TextView) convertView.findViewById(R.id.tv_1);
			holder.secondaryText = (TextView) convertView.findViewById(R.id.tv_2);
			holder.phoneLayout = convertView.findViewById(R.id.ll_tv);
			holder.titleLayout = convertView.findViewById(R.id.ll_title);

			convertView.setTag(holder);
		} else {
			holder = (PhoneItemViewHolder) convertView.getTag();
		}

		// A row with any other kind code keeps whatever text and visibility the recycled view last
		// had.
		String[] info = activity.contactItems.get(position);
		// 1, 2, 3: phone rows; 9: title row
		if (info[0].equals("1") || info[0].equals("2")
				|| info[0].equals("3")) {
			holder.primaryText.setText(info[1] + info[3]);
			holder.phoneLayout.setVisibility(View.VISIBLE);
			holder.titleLayout.setVisibility(View.GONE);
			// A new listener is set on every bind, so a recycled row dials its current number, not
			// the previous one.
			holder.phoneLayout.setOnClickListener(new PhoneCallClickListener(this, info));
		} else if (info[0].equals("9")) {
			holder.phoneLayout.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.secondaryText.setText(info[1]);
		}

		return convertView;
	}
}
