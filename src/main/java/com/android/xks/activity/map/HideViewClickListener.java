/*
 * Hides the activity's network tip layout on click, using GONE so it no longer takes layout space.
 */
package com.android.xks.activity.map;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener {

    final DriverMapActivity activity;

    HideViewClickListener(DriverMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.netTipLayout.setVisibility(View.GONE);
    }
}
