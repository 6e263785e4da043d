/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;

/** Keeps the own position (once enabled and registered with MKLocationManager); a tap on it calls dispatchTap. */
public class MyLocationOverlay extends Overlay implements LocationListener {
	private final MapView mapView;
	private boolean enabled;
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
	}

	public boolean enableMyLocation() {
		enabled = true;
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	public boolean isMyLocationEnabled() {
		return enabled;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (enabled && location != null) {
			myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			if (mapView != null) {
				mapView.postInvalidate();
			}
		}
	}

	public void onProviderDisabled(String provider) {
	}

	protected boolean dispatchTap() {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		if (myLocation != null && mapView.isNear(myLocation, point, 32)) {
			return dispatchTap();
		}
		return false;
	}
}
