/*
 * Shows a transit plan as list rows: the start title first, the end title last, and in between
 * walking routes on odd positions and transit lines on even positions. Each middle row is filled
 * by turning the SDK object into JSON with Gson and reading a single field from it. Row views are
 * recycled through a RouteListViewHolder kept in each view's tag.
 */
package com.android.xks.activity.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.xks.R;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

final class RouteListAdapter extends BaseAdapter {

    final DriverMapActivity activity;

    private LayoutInflater inflater;

    private Gson gson;

    private JSONObject routeJson;

    private MKTransitRoutePlan routePlan;

    public RouteListAdapter(DriverMapActivity activity, Context context, MKTransitRoutePlan data) {
        this.activity = activity;
        this.routePlan = data;
        this.inflater = LayoutInflater.from(context);
        this.gson = new Gson();
    }

    @Override
    public final int getCount() {
        // Two extra rows hold the start and end titles, and a null plan gives an empty list. For
        // example, 2 routes and 1 line give 5 rows.
        return this.routePlan != null ? this.routePlan.getNumRoute() + this.routePlan.getNumLines() + 2 : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Items and ids are just the position, since getView reads the plan directly.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RouteListViewHolder viewCache;
        // A recycled view is reused only when its tag is a holder. Otherwise a new row is inflated
        // and its holder is stored in the tag.
        if ((convertView != null) && (convertView.getTag() instanceof RouteListViewHolder)) {
            viewCache = (RouteListViewHolder) convertView.getTag();
        } else {
            viewCache = new RouteListViewHolder(this);
            convertView = this.inflater.inflate(R.layout.route_list_item, null);
            viewCache.icon = ((ImageView) convertView.findViewById(R.id.im_icon1));
            viewCache.title = ((TextView) convertView.findViewById(R.id.tv_route1));
            convertView.setTag(viewCache);
        }

        if (position == 0) {
            viewCache.icon.setImageResource(R.drawable.ic_maps_indicator_startpoint_list_big);
            viewCache.title.setText(this.activity.startTitle);
        } else if (position + 1 == getCount()) {
            viewCache.icon.setImageResource(R.drawable.ic_maps_indicator_endpoint_list_big);
            viewCache.title.setText(this.activity.endTitle);
        } else {
            try {
                if ((position - 1) % 2 == 0) {
                    this.routeJson = new JSONObject(this.gson.toJson(this.routePlan.getRoute(position / 2)));

                    // The row text is the JSON field named i of the serialized route; a line row
                    // reads field g instead.
                    String content = this.routeJson.optString("i");
                    viewCache.title.setText(content);
                    viewCache.icon.setImageResource(R.drawable.icon_nav_foot);
                } else {
                    int index = (position - 1) / 2;
                    // A line row is filled only when a line exists at that index.
                    if (this.routePlan.getNumLines() > index) {
                        this.routeJson = new JSONObject(this.gson.toJson(this.routePlan.getLine(index)));

                        String content = this.routeJson.optString("g");
                        viewCache.title.setText(content);
                        viewCache.icon.setImageResource(R.drawable.icon_nav_bus);
                    }
                }

            } catch (JSONException e) {
            }
        }

        return convertView;
    }
}
