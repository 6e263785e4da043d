/*
 * Relays broadcast actions to the map activity's network-state indicator. The two online actions
 * show it as connected, and the offline and lost-location actions show it as disconnected. Any
 * other action is ignored.
 */
package com.android.xks.activity.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {

	final DriverMapActivity activity;

	ActionReceiver(final DriverMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if ("ACTION_CALL_INLINE".equals(intent.getAction())) {
			this.activity.showNetworkState(true);
		} else {
			if ("ACTION_CALL_NETWORKINLIN".equals(intent.getAction())) {
				this.activity.showNetworkState(true);
			} else if ("ACTION_CALL_NETWORKUNLINE".equals(intent.getAction())) {
				this.activity.showNetworkState(false);
			} else if("ACTION_CALL_LOSTLOCATION".equals(intent.getAction())){
				this.activity.showNetworkState(false);
			}
		}
	}

}
