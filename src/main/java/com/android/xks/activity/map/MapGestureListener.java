/*
 * Reacts to gestures on the map. A scroll turns off centering on the route, and a single tap
 * clears the map overlay and hides the address bubble. Down, fling, long press and show-press do
 * nothing.
 */
package com.android.xks.activity.map;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MapGestureListener implements GestureDetector.OnGestureListener {

    final DriverMapActivity activity;

    MapGestureListener(DriverMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
        this.activity.disableCenterOnRoute();
        // Returning false reports the scroll as not consumed, even though centering has already
        // been switched off.
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent event) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        this.activity.mapManagerHolder.clearOverlay();
        this.activity.bubbleView.setVisibility(View.GONE);
        // Returning true reports the tap as handled after the overlay is cleared and the bubble is
        // hidden.
        return true;
    }
}
