package com.android.xks.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps the ACTION_CALL_* online-state broadcasts to the network tip of the given activity;
 * actions not listed here are ignored.
 */
final class CallStateReceiver extends BroadcastReceiver {
	final BaseActivity activity;
	
	CallStateReceiver(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void onReceive(Context context, Intent intent) {
        if ("ACTION_CALL_INLINE".equals(intent.getAction())) {
            activity.updateNetworkTip(true);
        } else if ("ACTION_CALL_NETWORKINLIN".equals(intent.getAction())) {
            activity.updateNetworkTip(true);
        } else if ("ACTION_CALL_NETWORKUNLINE".equals(intent.getAction())) {
            activity.updateNetworkTip(false);
        } else if ("ACTION_CALL_LOSTLOCATION".equals(intent.getAction())) {
            activity.updateNetworkTip(false);
        }
	}
}
