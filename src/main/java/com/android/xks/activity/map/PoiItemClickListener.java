package com.android.xks.activity.map;

import android.content.DialogInterface;

import java.util.List;

final class PoiItemClickListener implements DialogInterface.OnClickListener {
	final RouteActivity activity;
	private final List poiList;

	PoiItemClickListener(final RouteActivity activity, final List poiList) {
		this.activity = activity;
		this.poiList = poiList;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		// Selection runs later on the activity's handler rather than inside the dialog callback. which
		// indexes poiList.
		this.activity.handler.post(new PoiSelectRunnable(this, this.poiList, which));
	}
}
