/*
 * Dialog button callback that opens the system dialer with the given phone number prefilled;
 * ACTION_DIAL lets the user confirm the call rather than placing it.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.xks.util.DialogCallback;

final class DialPhoneListener implements DialogCallback {
	private final String phone;
	final OrderHistoryDetailActivity activity;

	DialPhoneListener(OrderHistoryDetailActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which,
			int buttonId) {
		switch (buttonId) {
		// Only button id -5 dials; every other button id does nothing here.
		case -5:
			String phoneUri = "tel:" + phone;
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneUri));
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
