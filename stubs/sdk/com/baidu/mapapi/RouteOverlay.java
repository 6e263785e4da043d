/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.app.Activity;

/** Shows the searched line. */
public class RouteOverlay extends LineOverlay {
	public RouteOverlay(Activity activity, MapView mapView) {
		super(mapView);
	}

	public void setData(MKRoute data) {
		show(data.getStart(), data.getEnd());
	}
}
