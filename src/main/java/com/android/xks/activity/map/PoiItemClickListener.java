package com.android.xks.activity.map;

import android.content.DialogInterface;

import java.util.List;

final class PoiItemClickListener implements DialogInterface.OnClickListener {
	final RouteActivity activity;
	private final List poiList;

	PoiItemClickListener(final RouteActivity routeActivity, final List list) {
		this.activity = routeActivity;
		this.poiList = list;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
		// Selection runs later on the activity's handler rather than inside the dialog callback. i
		// indexes poiList.
		this.activity.handler.post(new PoiSelectRunnable(this, this.poiList, i));
	}
}
