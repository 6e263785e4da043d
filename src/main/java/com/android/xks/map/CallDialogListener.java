/*
 * Places a phone call to the marker's address field when the confirm dialog's positive button is
 * pressed.
 */
package com.android.xks.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.xks.model.GeoLocation;
import com.android.xks.util.DialogCallback;

final class CallDialogListener implements DialogCallback {

	final CallConfirmClickListener owner;
	private final GeoLocation marker;
	
	CallDialogListener(CallConfirmClickListener owner,GeoLocation marker){
		this.owner = owner;
		this.marker = marker;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int which,
			int resultConstant) {
		// Every button other than the positive one falls through without any action.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:

			// ACTION_CALL dials at once without showing the dialer, which on Android requires the
			// CALL_PHONE permission.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + marker.getAddress()));
			// The context comes from the MyPositionOverlay that created the click listener.
			owner.owner.context.startActivity(phoneIntent);

			break;
		}
		
	}
}
