/*
 * Lists the orders in ExecutingOrderCache, reading the count and items from the singleton on each
 * call. A row reuses the StartingOrderViewHolder in its tag when one is passed in. A new row gets
 * its holder and a StartingItemClickListener once. Every bind then refreshes the holder's id,
 * status and position before filling the text views.
 */
package com.android.xks.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.model.OrderTask;

final class StartingOrderAdapter extends BaseAdapter {

	OrderMainActivity activity;
	
	/**
	 * The inflater is built from context, while clicks start activities through activity; the two
	 * arrive as separate arguments.
	 */
	public StartingOrderAdapter(OrderMainActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;
	
	@Override
	public final int getCount() {
		return ExecutingOrderCache.getInstance().getCount();
	}

	@Override
	public final Object getItem(int position) {
		return ExecutingOrderCache.getInstance().getOrder(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position is also the id, so an id follows the cache's current order.
		return position;
	}

	@Override
	public final View getView(int position, View itemView, ViewGroup parent) {

		OrderTask order = ExecutingOrderCache.getInstance().getOrder(position);

		StartingOrderViewHolder holder;
		if (itemView != null && (itemView.getTag() instanceof StartingOrderViewHolder)) {

			holder = (StartingOrderViewHolder) itemView.getTag();

		} else {
			itemView = inflater.inflate(R.layout.order_starting_item, null);

			holder = new StartingOrderViewHolder(this);

			holder.yearView = (TextView) itemView.findViewById(R.id.txt_time_year);
			holder.dateView = (TextView) itemView.findViewById(R.id.txt_time_date);
			holder.weekView = (TextView) itemView.findViewById(R.id.txt_time_moon_week);
			holder.startNameView = (TextView) itemView.findViewById(R.id.tv_start_name);
			holder.endNameView = (TextView) itemView.findViewById(R.id.tv_end_name);
			holder.orderNoView = (TextView) itemView.findViewById(R.id.tv_orderno);
			holder.statusView = (TextView) itemView.findViewById(R.id.tv_orderTaskStatus);

			itemView.setTag(holder);
			// The listener is attached once per inflated row and reads the holder's fields when
			// clicked.
			itemView.setOnClickListener(new StartingItemClickListener(this, holder));
		}

		// These must be set on every bind, because a reused row's holder still carries the
		// previous position's values.
		holder.orderId = order.getOrderId();
		holder.orderType = order.getOrderTaskStatus();
		holder.index = position;

		String reservedTime = order.getReservedTime();
		// The year view gets parseDate, the date view gets parseTime and the week view gets the
		// month-day-week text.
		String year = ReservedTimeParser.parseDate(reservedTime);
		String time = ReservedTimeParser.parseTime(reservedTime);
		String monthDayWeek = ReservedTimeParser.parseMonthDayWeek(reservedTime);

		holder.yearView.setText(year);
		holder.dateView.setText(time);
		holder.weekView.setText(monthDayWeek);

		String statusText = OrderMainActivity.getStatusText(order);
		holder.statusView.setText(statusText);
		holder.startNameView.setText(order.getReservedPlace());
		holder.endNameView.setText(order.getTargetAddress());

		String orderNo = order.getOrderNo();
		holder.orderNoView.setText(orderNo);

		return itemView;
	}

}
