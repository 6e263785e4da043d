/*
 * Drives route planning as steps keyed by message codes on the route activity's handler. 1011
 * shows POI choices for a search result, 1012 resolves the end address, and 1013 runs the route
 * search in the chosen travel mode. A step chains to the next by sending its code, as 1012 does
 * with 1013.
 */
package com.android.xks.activity.map;

import android.os.Handler;
import android.os.Message;

import com.android.xks.map.TravelMode;

final class RouteHandler extends Handler {

	final RouteActivity activity;

	RouteHandler(final RouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message message) {
		switch (message.what) {
		case 1011:
			RouteActivity.showPoiChoices(this.activity, message.obj);
			break;
		case 1012:
			RouteActivity.selectEndTarget(this.activity);
			// An end that already has its point (same rule as searchRoute) goes straight to the route.
			if (this.activity.endPoi != null && this.activity.endPoi.pt != null
					&& !this.activity.endAddress.startsWith("我的位置") && this.activity.endAddress.equals(this.activity.endPoi.name)) {
				this.activity.handler.sendEmptyMessage(1013);
				break;
			}
			// Otherwise the end address goes to a POI search, with the activity passed as the
			// receiver of the result.
			this.activity.poiSearchManager.searchPoi(this.activity.endAddress,
					this.activity, this.activity.progressDialog);
			break;
		case 1013:
			// route type selected by the user
			switch (this.activity.routeMode) {
			case 9001:
				this.activity.poiSearchManager.searchRoute(
						this.activity.startPoi.pt, this.activity.endPoi.pt,
						this.activity, TravelMode.transit,
						this.activity.progressDialog);
				break;
			case 9002:
				this.activity.poiSearchManager.searchRoute(
						this.activity.startPoi.pt, this.activity.endPoi.pt,
						this.activity, TravelMode.driving,
						this.activity.progressDialog);
				break;
			case 9003:
				this.activity.poiSearchManager.searchRoute(
						this.activity.startPoi.pt, this.activity.endPoi.pt,
						this.activity, TravelMode.walking,
						this.activity.progressDialog);
				break;
			}
			break;
		}
	}
}
