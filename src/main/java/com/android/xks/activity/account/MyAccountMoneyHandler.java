/*
 * Applies MyAccountMoneyActivity's request results to its views. Every message first ends the
 * pull-to-refresh indicator. what 1 formats the balance, installs a fresh history adapter or hides
 * an empty list, and reveals the order body. what 3 hides the spinner and shows a server-busy
 * text.
 */
package com.android.xks.activity.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.xks.R;

final class MyAccountMoneyHandler extends Handler {
	
	final MyAccountMoneyActivity activity;

	MyAccountMoneyHandler(MyAccountMoneyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.refreshView.onRefreshComplete();
		switch(msg.what){
			case 1:
				// Parsed with Double.valueOf and then formatted with %.2f, so an account of "12.5"
				// shows as 12.50. A non-numeric account throws a NumberFormatException here.
				String m = String.format("%.2f", Double.valueOf(activity.account));
				activity.balanceView.setText(m);
				if(activity.records != null && activity.records.size()>0){
					activity.listView.setAdapter(new MyAccountHistoryAdapter(activity,activity));
					activity.emptyView.setVisibility(View.GONE);
					activity.listView.setVisibility(View.VISIBLE);
				}else{
					activity.listView.setVisibility(View.GONE);
				}
				activity.orderBody.setVisibility(View.VISIBLE);
				activity.loadingLayout.setVisibility(View.GONE);
				break;
			case 3:
				activity.progressBar.setVisibility(View.GONE);
				activity.loadingText.setText(R.string.alert_server_busy);
				break;
			default:
				break;
		}
	}
}
