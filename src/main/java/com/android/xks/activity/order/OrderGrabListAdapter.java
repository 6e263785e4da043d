/*
 * List adapter for the grab screen that draws one row per order from its own copy of the order
 * list. getView reuses rows tagged with an OrderGrabViewHolder and marks each order read when its
 * id is in the activity's todayOrderIds. It colours the time red for days before today and blue
 * otherwise, in a paler shade once the order is read. It then fills the money, deduct-scale,
 * route, distance and payment-type texts.
 */
package com.android.xks.activity.order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.model.OrderTask;
import com.android.xks.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class OrderGrabListAdapter extends BaseAdapter {
	final OrderGrabActivity activity;
	private LayoutInflater inflater;
	/**
	 * This is a private copy set by setOrders, so changes to the caller's list reach the rows only
	 * after setOrders is called again.
	 */
	private List<OrderTask> orders;

	public OrderGrabListAdapter(OrderGrabActivity activity, Context context, List orders) {
		this.activity=activity;
		this.inflater = LayoutInflater.from(context);
		setOrders(orders);
	}

	public final void setOrders(List<OrderTask> orders) {
		// Copying makes a null argument throw here, so an empty list is what clears the rows.
		this.orders = new ArrayList(orders);
	}

	@Override
	public final int getCount() {
		return this.orders != null ? this.orders.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the boxed position, not the order.
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OrderGrabViewHolder holder = null;
		// A recycled view without this holder tag is treated as absent and inflated fresh.
		if ((convertView == null) || (!(convertView.getTag() instanceof OrderGrabViewHolder))) {
			convertView = this.inflater.inflate(R.layout.order_grab_item,   null);

			holder = new OrderGrabViewHolder(this);
			holder.timeView = ((TextView) convertView
					.findViewById(R.id.tv_time));
			holder.distanceView = ((TextView) convertView
					.findViewById(R.id.tv_dis));
			holder.reservedMoneyView = ((TextView) convertView
					.findViewById(R.id.tv_reservedmoney));
			holder.pushMoneyView = ((TextView) convertView
					.findViewById(R.id.tv_pushmoney));
		 
			holder.placeView = ((TextView) convertView
					.findViewById(R.id.tv_reservedplace));
			holder.customerTypeView = ((TextView) convertView
					.findViewById(R.id.tv_customertype));
			holder.stateView = ((ImageView) convertView
					.findViewById(R.id.iv_state));
			convertView.setTag(holder);
		} else {
			holder = (OrderGrabViewHolder) convertView.getTag();
		}
		OrderTask order = this.orders.get(position);
		Date nowDate = new Date();
		// reservedTime is parsed with hours and minutes, and reservedDay with the day only, from
		// the same operate-time string.
		Date reservedTime = StringUtils.parseDate("yyyy-MM-dd HH:mm", order.getOperateTime());
		// Formatting now as a date and parsing it back gives midnight today, so the comparison
		// below is by calendar day: an order at 23:50 yesterday is before nowDay, while one at
		// 00:10 today is not.
		Date nowDay = StringUtils.parseDate("yyyy-MM-dd", StringUtils.formatDate("yyyy-MM-dd", nowDate));
		Date reservedDay = StringUtils.parseDate("yyyy-MM-dd", order.getOperateTime());
		// The read flag is recomputed from todayOrderIds on every bind, replacing whatever the
		// order held; todayOrderIds must be non-null here.
		order.setRead(activity.todayOrderIds.indexOf(order.getOrderId()) >= 0);
		if (reservedDay.before(nowDay)) {
			// Red for past days; read rows use a paler red.
			int red = Color.RED;
			if (order.isRead())
				red = Color.parseColor("#e57f7f");
			holder.timeView.setTextColor(red);
		} else {
			// Blue for today or later; read rows use a paler blue.
			int blue = Color.BLUE;
			if (order.isRead()) {
				blue = Color.parseColor("#7f99cc");
			}
			holder.timeView.setTextColor(blue);
		}

		if (order.isRead()) {
			holder.stateView.setImageResource(R.drawable.order_read);
		} else {
			holder.stateView.setImageResource(R.drawable.order_unread);
		}

		holder.timeView.setText(StringUtils.formatDate("HH:mm", reservedTime));

		// Service money is shown with the yuan suffix.
		String reservedMoney = order.getServiceMoney() + "元";

		holder.reservedMoneyView.setText(reservedMoney);

		// An empty deduct scale shows "--".
		String pushMoney = "--";
		if (!StringUtils.isEmptyValue(order.getDriverDeductScale())) {
			pushMoney = order.getDriverDeductScale();
		}

		holder.pushMoneyView.setText(pushMoney);

		String place = "";
		// Without a target address only the reserved place is shown; otherwise the text is
		// "place-> target".
		if (StringUtils.isEmptyValue(order.getTargetAddress()))
			place = order.getReservedPlace();
		else {
			place = order.getReservedPlace() + "-> " + order.getTargetAddress();
		}

		holder.placeView.setText(place);
		// The distance text comes from getPromotionCardMoney and is shown only when a
		// reserved-place coordinate exists; otherwise it is "--".
		if (!StringUtils.isEmptyValue(order.getReservedPlaceCoordinate())) {
			holder.distanceView.setText(order.getPromotionCardMoney());
		} else {
			holder.distanceView.setText("--");
		}

		// Mail payment "0" shows 寄付 (sender pays); any other value, including null, shows 到付
		// (receiver pays).
		String customerType = "0".equals(order.getMailPayment()) ? "寄付" : "到付";
		holder.customerTypeView.setText(customerType);

		return convertView;
	}
}
