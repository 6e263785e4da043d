/*
 * Dialog callback for a clicked phone-number span. When the button code is -5 it opens the dialer
 * with the span's number; any other code does nothing.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.xks.util.DialogCallback;

final class CallPhoneConfirmListener implements DialogCallback {
	final PhoneNumberSpan span;
	
	CallPhoneConfirmListener(PhoneNumberSpan span) {this.span=span;}

	@Override
	public final void onButtonClick(DialogInterface dialog, int whichDialog, int which) {
		switch (which) {
		case -5:
			// The number is appended unencoded after "tel:". ACTION_DIAL only fills in the dialer
			// and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ span.phoneNumber));
			span.activity.startActivity(intent);		
			break;
		default:
			break;
		}
	}
}
