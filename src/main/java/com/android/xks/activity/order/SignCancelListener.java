package com.android.xks.activity.order;

import android.content.DialogInterface;

final class SignCancelListener implements DialogInterface.OnCancelListener {
	final SignActivity activity;
	
	 SignCancelListener(SignActivity activity) {this.activity=activity;}

	@Override
	public final void onCancel(DialogInterface dialog) {
		try {
			// Cancelling the dialog also cancels the save task and may interrupt it, and lets both
			// buttons work again; errors are only logged.
			SignActivity.enableOperation(activity);
			activity.uploadTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
