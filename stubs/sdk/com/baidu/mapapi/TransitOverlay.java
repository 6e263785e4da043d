/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.app.Activity;

/** Shows the searched plan, from its first start to its last end. */
public class TransitOverlay extends LineOverlay {
	public TransitOverlay(Activity activity, MapView mapView) {
		super(mapView);
	}

	public void setData(MKTransitRoutePlan data) {
		show(data.getStart(), data.getEnd());
	}
}
