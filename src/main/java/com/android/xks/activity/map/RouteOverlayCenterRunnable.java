/*
 * Each time it runs, animates the activity's map view to the centre of the route overlay it was
 * built with.
 */
package com.android.xks.activity.map;

import com.baidu.mapapi.RouteOverlay;

final class RouteOverlayCenterRunnable implements Runnable {

    final DriverMapActivity activity;

    private final RouteOverlay overlay;

    RouteOverlayCenterRunnable(DriverMapActivity activity, RouteOverlay overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        this.activity.mapView.getController().animateTo(this.overlay.getCenter());
    }
}
