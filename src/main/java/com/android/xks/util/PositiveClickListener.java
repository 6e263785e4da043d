/*
 * Passes a positive-button click to the callback with result constant -5, so a shared callback can
 * tell it apart; a null callback makes clicks do nothing.
 */
package com.android.xks.util;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
	private final DialogCallback callback;
	PositiveClickListener(DialogCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.callback != null) {
			this.callback.onButtonClick(dialog, which, -5);
		}
	}
}
