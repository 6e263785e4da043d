/*
 * Passes a neutral-button click to the callback with result constant -6, so a shared callback can
 * tell it apart; a null callback makes clicks do nothing.
 */
package com.android.xks.util;

import android.content.DialogInterface;

final class NeutralClickListener implements DialogInterface.OnClickListener {
	private final DialogCallback callback;
	NeutralClickListener(DialogCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.callback != null) {
			this.callback.onButtonClick(dialog, which, -6);
		}
	}
}
