/*
 * Handles a choice from the three-option dialog and fills the start or end field, along with its
 * POI, according to searchTarget. Option 0 uses the current location, option 1 the order's
 * reserved place, and option 2 the order's target address. Any other index changes nothing.
 */
package com.android.xks.activity.map;

import android.content.DialogInterface;

import com.android.xks.map.overlay.LocationOverlay;
import com.android.xks.util.DialogCallback;
import com.android.xks.util.StringUtils;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPoiInfo;

final class PoiChoiceListener implements DialogCallback {

	final RouteActivity activity;

	PoiChoiceListener(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onButtonClick(final DialogInterface dialog,
								 final int which, final int resultConstant) {
		// These defaults stay when routeOrder is null, so the field is cleared and the new POI has
		// no point.
		String displayName = "";
		GeoPoint displayLocation = null;
		// 1021: the start point is being chosen
		switch (which) {
		// Option 0 writes a fixed label and takes the point from LocationOverlay's current
		// location.
		case 0:
			if (this.activity.searchTarget == 1021) {
				this.activity.startEdit
						.setText("\u6211\u7684\u4f4d\u7f6e");
				this.activity.startPoi = new MKPoiInfo();
				this.activity.startPoi.name = "\u6211\u7684\u4f4d\u7f6e";
				this.activity.startPoi.pt = LocationOverlay
						.getLocation();
			} else {
				this.activity.endEdit
						.setText("\u6211\u7684\u4f4d\u7f6e");
				this.activity.endPoi = new MKPoiInfo();
				this.activity.endPoi.name = "\u6211\u7684\u4f4d\u7f6e";
				this.activity.endPoi.pt = LocationOverlay
						.getLocation();
			}
			break;
		// Option 1 takes the reserved place's name. Without a coordinate string the name is still
		// used but pt stays null.
		case 1:
			if (this.activity.routeOrder != null) {
				displayName = this.activity.routeOrder
						.getReservedPlace();
				if (!StringUtils.isEmptyValue(this.activity.routeOrder
						.getReservedPlaceCoordinate())) {
					// "latitude,longitude"
					String[] locations = this.activity.routeOrder
							.getReservedPlaceCoordinate().split(",");
					// Scaled to microdegrees: "31.2,121.5" gives GeoPoint(31200000, 121500000). A
					// string with no comma throws ArrayIndexOutOfBoundsException, and a
					// non-numeric part throws NumberFormatException.
					displayLocation = new GeoPoint(
							(int) (Double.parseDouble(locations[0]) * 1E6),
							(int) (Double.parseDouble(locations[1]) * 1E6));
				}
			}
			// A new MKPoiInfo replaces the old one, so a POI set by an earlier search is dropped
			// rather than edited.
			if (this.activity.searchTarget == 1021) {
				this.activity.startEdit.setText(displayName);
				this.activity.startPoi = new MKPoiInfo();
				this.activity.startPoi.name = displayName;
				this.activity.startPoi.pt = displayLocation;
			} else {
				this.activity.endEdit.setText(displayName);
				this.activity.endPoi = new MKPoiInfo();
				this.activity.endPoi.name = displayName;
				this.activity.endPoi.pt = displayLocation;
			}
			break;
		// Option 2 follows the same steps as option 1, using the order's target address and its
		// coordinate string.
		case 2:
			if (activity.routeOrder != null) {
				displayName = activity.routeOrder
						.getTargetAddress();
				if (!StringUtils.isEmptyValue(activity.routeOrder
						.getTargetAddressCoordinate())) {
					String[] locations = activity.routeOrder
							.getTargetAddressCoordinate().split(",");
					displayLocation = new GeoPoint(
							(int) (Double.parseDouble(locations[0]) * 1E6),
							(int) (Double.parseDouble(locations[1]) * 1E6));
				}
			}
			if (this.activity.searchTarget == 1021) {
				this.activity.startEdit.setText(displayName);
				this.activity.startPoi = new MKPoiInfo();
				this.activity.startPoi.name = displayName;
				this.activity.startPoi.pt = displayLocation;
			} else {
				this.activity.endEdit.setText(displayName);
				this.activity.endPoi = new MKPoiInfo();
				this.activity.endPoi.name = displayName;
				this.activity.endPoi.pt = displayLocation;
			}
			break;
		default:
			break;
		}
	}

}
