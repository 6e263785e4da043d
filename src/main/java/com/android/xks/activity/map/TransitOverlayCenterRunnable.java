/*
 * Each time it runs, animates the activity's map view to the centre of the transit overlay passed
 * in when it was built.
 */
package com.android.xks.activity.map;

import com.baidu.mapapi.TransitOverlay;

final class TransitOverlayCenterRunnable implements Runnable {

    final DriverMapActivity activity;

    private final TransitOverlay overlay;

    TransitOverlayCenterRunnable(DriverMapActivity activity, TransitOverlay transitOverlay) {
        this.activity = activity;
        this.overlay = transitOverlay;
    }

    @Override
    public final void run() {
        this.activity.mapView.getController().animateTo(this.overlay.getCenter());
    }
}
