/*
 * Opens OrderStartingActivity for a row of the executing list, passing the holder's index and
 * order id under the keys OrderNewHandler also uses. Both values are read at click time, so a
 * rebound row opens the order it currently shows.
 */
package com.android.xks.activity.order;

import android.content.Intent;
import android.view.View;

final class StartingItemClickListener implements View.OnClickListener {

	final StartingOrderAdapter adapter;
	private final StartingOrderViewHolder holder;

	StartingItemClickListener(StartingOrderAdapter adapter, StartingOrderViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.adapter.activity, OrderStartingActivity.class);
		intent.putExtra("bundle_key_orderinfo_index", this.holder.index);
		intent.putExtra("bundle_key_orderinfo_OrderId", this.holder.orderId);
		adapter.activity.startActivity(intent);
	}

}
