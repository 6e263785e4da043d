/*
 * Dialog callback that ignores every button press; the activity it holds is never read.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;

final class EmptyDialogButtonListener implements DialogCallback {

	final OrderStartingActivity activity;

	EmptyDialogButtonListener(final OrderStartingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(DialogInterface dialog, int whichDialog, int whichButton) {
	}
}
