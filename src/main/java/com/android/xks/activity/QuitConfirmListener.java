package com.android.xks.activity;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;

final class QuitConfirmListener implements DialogCallback {
	final QuitClickListener owner;
	
	QuitConfirmListener(QuitClickListener owner) {
		this.owner = owner;
	}
	
	/**
	 * Only button value -5, as in the other dialog callbacks, goes on to logout.
	 */
	@Override public final void onButtonClick(DialogInterface dialog, int which, int btnValue) {
		switch (btnValue) {
		case -5: {
			owner.activity.logout();
			break;
		}
		default: break;
		}
	}						
}
