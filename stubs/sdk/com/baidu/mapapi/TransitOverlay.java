/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.app.Activity;

/** Keeps the searched line; its centre is the middle of the line's two ends. */
public class TransitOverlay extends Overlay {
	private final MapView mapView;
	private MKTransitRoutePlan data;

	public TransitOverlay(Activity activity, MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(MKTransitRoutePlan data) {
		this.data = data;
		if (mapView != null) {
			mapView.postInvalidate();
		}
	}

	public GeoPoint getCenter() {
		if (data == null) {
			return null;
		}
		GeoPoint s = data.getStart();
		GeoPoint e = data.getEnd();
		return new GeoPoint((s.getLatitudeE6() + e.getLatitudeE6()) / 2, (s.getLongitudeE6() + e.getLongitudeE6()) / 2);
	}
}
