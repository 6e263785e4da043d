/*
 * Shows a resolved address in the my-position bubble on the map. It does so only while the
 * activity is following the user's position and the bubble is already visible; otherwise the
 * address is dropped.
 */
package com.android.xks.activity.map;

import android.view.View;

import com.android.xks.map.MapSearcher;
import com.baidu.mapapi.MKAddrInfo;

final class AddressInfoRunnable implements Runnable {

    final DriverMapActivity activity;

    private final MKAddrInfo addressInfo;

    AddressInfoRunnable(DriverMapActivity activity, MKAddrInfo addrInfo) {
        this.activity = activity;
        this.addressInfo = addrInfo;
    }

    @Override
    public final void run() {
        if (this.activity.followMyPosition && this.activity.bubbleView.getVisibility() == View.VISIBLE) {
            MapSearcher.showMyPositionBubble(this.addressInfo, this.activity.mapView, this.activity.bubbleView);
        }
    }
}
