/*
 * Dialog callback that rejects the activity's currently shown order when button code -5 is
 * pressed; other button codes do nothing.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;

final class CancelOrderDialogListener implements DialogCallback {

	final OrderReceiveActivity_new activity;

	CancelOrderDialogListener(final OrderReceiveActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int whichDialog, int whichButton) {
		switch (whichButton) {
		case -5:

			// The order is read from the activity at click time, not when the dialog was built.
			activity.rejectOrder(activity.receivedOrder);

			break;

		default:

			break;
		}
	}
}
