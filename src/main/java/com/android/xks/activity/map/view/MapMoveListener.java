/*
 * Refreshes a BaseZoomView's zoom buttons each time the map reports a finished move, so they match
 * the new zoom level.
 */
package com.android.xks.activity.map.view;

import com.baidu.mapapi.MKMapViewListener;

final class MapMoveListener implements MKMapViewListener {

	final BaseZoomView zoomView;

	MapMoveListener(final BaseZoomView zoomView) {
		this.zoomView = zoomView;
	}

	@Override
	public final void onMapMoveFinish() {
		zoomView.updateZoomButtons();
	}

}
