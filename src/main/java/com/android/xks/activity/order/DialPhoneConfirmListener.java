/*
 * Dialog callback that, for button code -5, opens the dialer prefilled with the number in
 * phoneInfo[3], starting it from the adapter's activity.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.xks.util.DialogCallback;

final class DialPhoneConfirmListener implements DialogCallback {

	/**
	 * Contact row whose element 3 holds the phone number; PhoneCallClickListener builds this
	 * listener only after checking that element is not empty.
	 */
	private final String[] phoneInfo;

	final PhoneCallClickListener phoneClickListener;

	DialPhoneConfirmListener(PhoneCallClickListener phoneClickListener, String[] phoneInfo) {
		this.phoneClickListener = phoneClickListener;
		this.phoneInfo = phoneInfo;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int whichDialog, int whichButton) {
		switch (whichButton) {
		case -5:

			final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneInfo[3]));
			phoneClickListener.adapter.activity.startActivity(intent);

			break;

		default:

			break;
		}
	}
}
