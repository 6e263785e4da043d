/*
 * Dialog callback that, for button code -5, opens the dialer with the running order's
 * booking-person phone, read from the activity's order at click time; other codes do nothing.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.xks.util.DialogCallback;

final class CallPhoneDialogListener implements DialogCallback {
	final OrderStartingActivity activity;
	
	 CallPhoneDialogListener(OrderStartingActivity activity) {this.activity=activity;}
	
	@Override
	public final void onButtonClick(DialogInterface dialog, int whichDialog, int which) {
		switch (which) {
		case -5:
			// activity.order must be non-null when -5 arrives, or reading the phone throws.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + activity.order.getBookingPersonPhone()));
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
