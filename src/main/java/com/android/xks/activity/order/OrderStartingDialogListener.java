/*
 * Confirmation callback for the running-order screen that hands the confirmed choice to
 * OrderStartingActivity.submitOrderOperation.
 */
package com.android.xks.activity.order;

import android.content.DialogInterface;

import com.android.xks.util.DialogCallback;

final class OrderStartingDialogListener implements DialogCallback {
	final OrderStartingActivity activity;
	
	 OrderStartingDialogListener(OrderStartingActivity activity) {this.activity=activity;}
	
	@Override
	public final void onButtonClick(DialogInterface dialog, int which,
			int whichButton) {
		switch (whichButton) {
		// Only button code -5 runs submitOrderOperation; any other button does nothing here.
		case -5:
			OrderStartingActivity.submitOrderOperation(activity);
			break;
		default:
			break;
		}
	}
}
