/*
 * Extends the map SDK's own-location overlay so each usable fix is copied into the activity's
 * myPoint. A tap on the marker then shows a position bubble at that point and starts a reverse
 * address lookup for it. A tap does nothing until a fix has been stored.
 */
package com.android.xks.activity.map;

import android.content.Context;
import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

final class DriverLocationOverlay extends MyLocationOverlay {

	final DriverMapActivity activity;

	public DriverLocationOverlay(final DriverMapActivity activity,
			final Context context, final MapView mapView) {
		super(context, mapView);
		this.activity = activity;
	}

	@Override
	protected boolean dispatchTap() {
		if (this.activity.myPoint != null) {
			MKAddrInfo addrInfo = new MKAddrInfo();
			addrInfo.geoPt = this.activity.myPoint;
			this.activity.mapManagerHolder.showMyPositionBubble(addrInfo,
					this.activity.mapView, this.activity.bubbleView);
			this.activity.mapManagerHolder.reverseSearch(
					this.activity.myPoint, this.activity);
		}
		return true;
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Null fixes and updates while my-location is disabled leave myPoint unchanged, but the
		// super call still runs.
		if (!(location == null || !isMyLocationEnabled())) {
			// Degrees are scaled to microdegrees and truncated by the int cast, e.g. 39.9 becomes
			// 39900000.
			this.activity.myPoint = new GeoPoint(
					(int) (location.getLatitude() * 1E6), (int) (location
							.getLongitude() * 1E6));
		}
		super.onLocationChanged(location);
	}

	@Override
	public boolean onTap(final GeoPoint geoPoint, final MapView mapView) {
		return super.onTap(geoPoint, mapView);
	}

}
