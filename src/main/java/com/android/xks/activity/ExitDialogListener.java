/*
 * Finishes the activity and then ends the process with System.exit(0) on button value -5. Any
 * other value leaves the app running.
 */
package com.android.xks.activity;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;

final class ExitDialogListener implements DialogCallback {
	final EntranceActivity activity;
	
	ExitDialogListener(EntranceActivity activity) {
		this.activity = activity;
	}
	
	@Override public final void onButtonClick(DialogInterface dialog, int which, int btnValue) {
		switch (btnValue) {
		case -5: {
			activity.finish();
			System.exit(0);
			break;
		}
		default:
			break;
		}
	}
}
