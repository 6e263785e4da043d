/*
 * Redraws car positions from a what 0 message whose obj holds the driver info text. Every other
 * what, including the what 1 failure message, is ignored.
 */
package com.android.xks.activity.map;

import android.os.Handler;
import android.os.Message;

import com.android.xks.map.MapSearcher;

final class DriverMessageHandler extends Handler {
    
    final DriverMapActivity activity;

    DriverMessageHandler(DriverMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // msg.obj must be non-null here, because toString is called on it.
                this.activity.showCarPositions(msg.obj.toString());
                // Runs after showCarPositions, so the markers use pointList as that call leaves it.
                MapSearcher.getInstance().setMarkers(this.activity.pointList);
                break;
            default:
                break;
        }
    }
}
