/*
 * Hides the activity's network tip layout with GONE each time it runs, for example from a posted
 * callback.
 */
package com.android.xks.activity.map;

import android.view.View;

final class HideViewRunnable implements Runnable {

    final DriverMapActivity activity;

    HideViewRunnable(DriverMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.netTipLayout.setVisibility(View.GONE);
    }
}
