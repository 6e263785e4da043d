package com.android.xks.activity.order;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

final class SignHandler extends Handler {
	final SignActivity activity;
	 SignHandler(SignActivity activity) {this.activity=activity;}

	@Override
	public final void handleMessage(Message msg) {
		// Message 10 starts uploadTask unless it is running; an AsyncTask executes once, so a
		// finished one is replaced by a new task first.
		if (msg.what == 10 && activity.uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
			if (activity.uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
				activity.uploadTask = new SignUploadTask(activity);
			}
			activity.uploadTask.execute(new String[] { "" });
		}
	}
}
