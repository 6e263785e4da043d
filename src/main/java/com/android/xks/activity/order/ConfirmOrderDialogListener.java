/*
 * Dialog callback that accepts the activity's currently shown order when button code -5 is
 * pressed; other button codes are ignored.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;

final class ConfirmOrderDialogListener implements DialogCallback {

	final OrderReceiveActivity_new activity;

	ConfirmOrderDialogListener(final OrderReceiveActivity_new activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int whichDialog, int whichButton) {
		switch (whichButton) {
		case -5:

			activity.receiveOrder(this.activity.receivedOrder);

			break;

		default:

			break;
		}
	}
}
