/*
 * Gives the route activity's start field focus and selects all its text, so typing replaces the
 * current origin.
 */
package com.android.xks.activity.map;

import android.text.Selection;

final class StartFieldSelectRunnable implements Runnable {

	final RouteActivity activity;

	StartFieldSelectRunnable(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.startEdit.requestFocus();
		Selection.selectAll(this.activity.startEdit.getText());
	}
}
