/*
 * Feeds the steps of one MKRoute to a list, one row per step with its text and an icon. The icon
 * marks the start, the end or an intermediate node. Rows are reused through a RouteStepViewHolder
 * kept in each view's tag.
 */
package com.android.xks.activity.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xks.R;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKStep;

final class RouteStepAdapter extends BaseAdapter {

	final DriverMapActivity activity;

	private LayoutInflater inflater;

	private MKRoute route;

	public RouteStepAdapter(final DriverMapActivity activity,
			final Context context, final MKRoute route) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.route = route;
	}

	@Override
	public int getCount() {
		// Shows one fewer row than getNumSteps, so the route's final step has no row; a null route
		// gives an empty list.
		return this.route != null ? this.route.getNumSteps() - 1 : 0;
	}

	@Override
	public Object getItem(final int position) {
		return this.route != null ? this.route.getStep(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		RouteStepViewHolder holder = null;
		// A recycled view whose tag is not a RouteStepViewHolder is discarded and a fresh row is
		// inflated.
		if (convertView == null
				|| !(convertView.getTag() instanceof RouteStepViewHolder)) {

			holder = new RouteStepViewHolder(this);
			convertView = this.inflater.inflate(R.layout.route_list_item, null);

			holder.text = (TextView) convertView.findViewById(R.id.tv_route1);
			holder.icon = (ImageView) convertView.findViewById(R.id.im_icon1);

			convertView.setTag(holder);

		} else {
			holder = (RouteStepViewHolder) convertView.getTag();
		}

		// Unlike getCount and getItem, this reads route without a null check.
		MKStep step = this.route.getStep(position);
		if (position == 0) {
			holder.icon
					.setImageResource(R.drawable.ic_maps_indicator_startpoint_list_big);
		} else if (position == this.route.getNumSteps() - 2) {
			holder.icon
					.setImageResource(R.drawable.ic_maps_indicator_endpoint_list_big);
		} else {
			holder.icon.setImageResource(R.drawable.icon_nav_node);
		}
		holder.text.setText(step.getContent());

		return convertView;
	}

}
