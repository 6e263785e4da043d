/*
 * Carries results from MyAccountMoneyActivity_1.onResponse to that activity's views. A message
 * with what 1 either refreshes the existing adapter or, on the first success, builds a new grouped
 * history adapter, and then shows a success toast. Messages 2 and 3 only show failure toasts.
 */
package com.android.xks.activity.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.xks.adapter.GroupedHistoryAdapter;

final class BalanceHandler extends Handler {

	final MyAccountMoneyActivity_1 activity;

	BalanceHandler(MyAccountMoneyActivity_1 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// firstLoad is cleared on the first success even when records is empty, and in that
			// case the adapter built in onCreate is kept.
			if (!activity.firstLoad) {
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
			} else {
				activity.firstLoad = false;
				if (activity.records != null && activity.records.size() > 0) {
					activity.adapter = new GroupedHistoryAdapter(activity,
							activity.records);
					activity.stickyListView.setAdapter(activity.adapter);
				}
			}
			 Toast.makeText(activity, "成功", Toast.LENGTH_LONG).show();
			activity.adapter.notifyDataSetChanged();
			break;
		case 2:
			 Toast.makeText(activity, "访问失败", Toast.LENGTH_LONG).show();
			break;
		case 3:
			 Toast.makeText(activity, "失败", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
