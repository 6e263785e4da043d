/*
 * Opens the overlay's bubble for one marker when that marker's button is clicked.
 */
package com.android.xks.map;

import android.view.View;

import com.android.xks.model.GeoLocation;

final class MarkerClickListener implements View.OnClickListener {
	private final GeoLocation marker;
	final MyPositionOverlay overlay;

	MarkerClickListener(MyPositionOverlay overlay, GeoLocation marker) {
		this.overlay = overlay;
		this.marker = marker;
	}

	@Override
	public final void onClick(View v) {
		overlay.showBubble(marker);
	}
}
