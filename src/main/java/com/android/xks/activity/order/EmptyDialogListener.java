/*
 * Dialog callback that ignores every button; it keeps a reference to the activity but never reads
 * it.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;

final class EmptyDialogListener implements DialogCallback {
	final OrderStartingActivity activity;
	
	EmptyDialogListener(OrderStartingActivity activity) {this.activity=activity;}

	@Override
	public final void onButtonClick(DialogInterface dialog, int whichDialog, int whichButton) {}
}
