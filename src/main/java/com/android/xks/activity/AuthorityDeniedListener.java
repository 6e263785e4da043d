/*
 * Closes the entrance screen and ends the whole process when the dialog reports button value -5;
 * it ignores every other button value.
 */
package com.android.xks.activity;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;

final class AuthorityDeniedListener implements DialogCallback {
	final EntranceHandler handler;
	
	AuthorityDeniedListener(EntranceHandler handler) {
		this.handler = handler;
	}
	
	@Override public final void onButtonClick(DialogInterface dialog, int which, int btnValue) {
		switch (btnValue) {
		case -5: {
			handler.activity.finish();
			System.exit(0);
			break;
		}
		default:
			break;
		}
	}
}
