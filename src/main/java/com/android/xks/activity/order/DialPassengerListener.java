package com.android.xks.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.xks.util.DialogCallback;

final class DialPassengerListener implements DialogCallback {

	final OrderStartingActivity activity;

	DialPassengerListener(final OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int whichDialog, int whichButton) {
		switch (whichButton) {
		// Only button code -5 opens the dialer with the company service phone. The user still confirms
		// the call there.
		case -5:

			final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.order.getFromCompanyServicePhone()));
			activity.startActivity(intent);

			break;

		default:

			break;
		}
	}
}
