package com.android.xks.activity.map;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;

final class DialogDismissListener implements DialogCallback {

	@Override
	public final void onButtonClick(final DialogInterface dialog,
			final int which, final int resultConstant) {
		// Result -5 (positive) leaves the dialog open. Every other button dismisses it.
		switch (resultConstant) {
		case -5:
			break;
		default:
			dialog.dismiss();
			break;
		}
	}

}
