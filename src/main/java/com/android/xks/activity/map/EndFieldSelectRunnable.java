/*
 * Gives the route activity's end field focus and selects all its text, so typing replaces the
 * current destination.
 */
package com.android.xks.activity.map;

import android.text.Selection;

final class EndFieldSelectRunnable implements Runnable {

	final RouteActivity activity;

	EndFieldSelectRunnable(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.endEdit.requestFocus();
		Selection.selectAll(this.activity.endEdit.getText());
	}
}
