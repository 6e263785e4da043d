/*
 * Caches a route row's title and icon views so a recycled row can be refilled without looking them
 * up again.
 */
package com.android.xks.activity.map;

import android.widget.ImageView;
import android.widget.TextView;

final class RouteListViewHolder {

    final RouteListAdapter adapter;

    TextView title;
    ImageView icon;

    RouteListViewHolder(RouteListAdapter adapter) {
        this.adapter = adapter;
    }
}
