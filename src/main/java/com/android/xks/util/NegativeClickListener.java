/*
 * Passes a negative-button click to the callback with result constant -7, so a shared callback can
 * tell it apart; a null callback makes clicks do nothing.
 */
package com.android.xks.util;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
	private final DialogCallback callback;
	NegativeClickListener(DialogCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.callback != null) {
			this.callback.onButtonClick(dialog, which, -7);
		}
	}
}
