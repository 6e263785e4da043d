/*
 * Applies a POI picked from a search-result list to the start or end field of the route activity,
 * then starts the route search. It runs later on the activity's handler, after the dialog click
 * callback has returned.
 */
package com.android.xks.activity.map;

import com.baidu.mapapi.MKPoiInfo;

import java.util.List;

final class PoiSelectRunnable implements Runnable {
	final PoiItemClickListener listener;
	private final List poiList;
	private final int index;

	PoiSelectRunnable(final PoiItemClickListener poiItemClickListener,
			final List poiList, final int index) {
		this.listener = poiItemClickListener;
		this.poiList = poiList;
		this.index = index;
	}

	@Override
	public void run() {
		// 1021: the start point is being chosen
		if (this.listener.activity.searchTarget == 1021) {
			this.listener.activity.startPoi = (MKPoiInfo) this.poiList
					.get(this.index);
			this.listener.activity.startEdit
					.setText(this.listener.activity.startPoi.name);
		} else {
			this.listener.activity.endPoi = (MKPoiInfo) this.poiList
					.get(this.index);
			this.listener.activity.endEdit
					.setText(this.listener.activity.endPoi.name);
		}
		// The route search runs only after the chosen POI is stored.
		this.listener.activity.searchRoute();
	}
}
