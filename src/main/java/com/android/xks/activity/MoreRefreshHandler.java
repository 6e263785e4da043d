/*
 * Any message, whatever its what value or payload, makes MoreActivity clear the app data and exit.
 */
package com.android.xks.activity;

import android.os.Handler;
import android.os.Message;

final class MoreRefreshHandler extends Handler {
	final MoreActivity activity;
	
	MoreRefreshHandler(MoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg){
		activity.clearAppDataAndExit();
	}
}
