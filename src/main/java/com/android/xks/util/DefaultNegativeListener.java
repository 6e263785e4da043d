/*
 * Negative-button listener whose callback field is fixed to null, so the check always fails and a
 * click does nothing beyond the dialog's own handling.
 */
package com.android.xks.util;

import android.content.DialogInterface;

final class DefaultNegativeListener implements DialogInterface.OnClickListener {
	private final DialogCallback callback = null;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.callback != null) {
			this.callback.onButtonClick(dialog, which, -7);
		}
	}
}
