/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: what the route and transit overlays share. */
package com.baidu.mapapi;

/** Keeps the shown line's two ends; its centre is the middle of the two. */
abstract class LineOverlay extends Overlay {
	private final MapView mapView;
	private GeoPoint start;
	private GeoPoint end;

	LineOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	final void show(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
		if (mapView != null) {
			mapView.postInvalidate();
		}
	}

	public GeoPoint getCenter() {
		if (start == null) {
			return null;
		}
		return new GeoPoint((start.getLatitudeE6() + end.getLatitudeE6()) / 2, (start.getLongitudeE6() + end.getLongitudeE6()) / 2);
	}
}
