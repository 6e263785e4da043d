/*
 * Dialog callback that does nothing on any button click, for dialogs that need no action.
 */
package com.android.xks.util;

import android.content.DialogInterface;

final class EmptyDialogCallback implements DialogCallback {

	@Override
	public final void onButtonClick(DialogInterface dialog, int which, int tag) {
		return;
	}
}
