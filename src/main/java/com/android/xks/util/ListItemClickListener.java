/*
 * Passes a list-item click to the callback with result constant -8, with the clicked position as
 * which; a null callback makes clicks do nothing.
 */
package com.android.xks.util;

import android.content.DialogInterface;

final class ListItemClickListener implements DialogInterface.OnClickListener {
	private final DialogCallback callback;		
	ListItemClickListener(DialogCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.callback != null) {
			this.callback.onButtonClick(dialog, which, -8);
		}
	}
}
