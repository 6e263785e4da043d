package com.android.xks.activity.order;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

final class SignHandler extends Handler {
	final SignActivity activity;
	 SignHandler(SignActivity activity) {this.activity=activity;}

	@Override
	public final void handleMessage(Message msg) {
		// Message 10 starts saveCallback unless it is running; an AsyncTask executes once, so a
		// finished one throws.
		if (msg.what == 10 && activity.saveCallback.getStatus() != AsyncTask.Status.RUNNING) {
			activity.saveCallback.execute(new String[] { "" });
		}
	}
}
