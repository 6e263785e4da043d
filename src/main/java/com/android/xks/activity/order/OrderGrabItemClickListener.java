/*
 * Row-click listener for the grab list. It marks the tapped order read, records its id in
 * todayOrderIds, and opens OrderReceiveActivity_new with that id, expecting a result for request
 * code 1.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.xks.model.OrderTask;

import java.util.ArrayList;

final class OrderGrabItemClickListener implements AdapterView.OnItemClickListener {
	final OrderGrabActivity activity;
	 OrderGrabItemClickListener(OrderGrabActivity activity) {this.activity=activity;}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Positions count from 1 here: position p selects orders element p-1, so p equal to
		// orders.size() picks the last order.
		if (position <= activity.orders.size()   ) {
			OrderTask order = activity.orders.get(position-1);
			String id = order.getOrderId();
			order.setRead(true);
			
			if (activity.todayOrderIds == null)
				activity.todayOrderIds = new ArrayList();
			activity.todayOrderIds.add(id);
			// The grab screen is handed over through a static field of the target class before the
			// intent is sent.
			OrderReceiveActivity_new.orderGrabActivity = activity;
			Intent intent = new Intent(activity,OrderReceiveActivity_new.class);
			intent.putExtra("BUNDLE_ORDER_ID", id);
			activity.startActivityForResult(intent, 1);

		}
	}
}
