/*
 * Cancels the activity's current upload task when the progress dialog is cancelled. cancel(true)
 * also interrupts the running background thread.
 */
package com.android.xks.activity.camera;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final CameraActivity activity;
	
	DialogCancelListener(CameraActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		try {
			activity.uploadTask.cancel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
