/*
 * Shows map markers as ImageButton views placed on the MapView, with a shared bubble view for the
 * selected marker. The ItemizedOverlay base is fed the same locations through createItem and size,
 * and populate() is called whenever the list changes. refreshMarkers rebuilds the buttons; a
 * button click calls showBubble, and a bubble click starts the call-confirm flow.
 */
package com.android.xks.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.xks.R;
import com.android.xks.model.GeoLocation;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public final class MyPositionOverlay extends ItemizedOverlay<OverlayItem> {

	private List<GeoLocation> markers;
	private List<View> markerViews;
	Context context;
	private MapView mapView;
	private View bubbleView;
	private ImageButton markerButton;

	public MyPositionOverlay(Context context, MapView mapView) {
		// No drawable is given, so the overlay items hold points only, and the buttons supply the
		// visible markers.
		super(ItemizedOverlay.boundCenterBottom(null));
		this.markers = new ArrayList<GeoLocation>();
		this.markerViews = new ArrayList<View>();
		this.context = context;
		this.mapView = mapView;
		bubbleView = LayoutInflater.from(this.context).inflate(
				R.layout.map_bubble_myposition, null);

		bubbleView.setClickable(true);
		bubbleView.setVisibility(View.GONE);// 默认隐藏此view

		// populate() asks for size() items through createItem, which is none at this point.
		populate();// createItem(int)
	}

	@Override
	protected final OverlayItem createItem(int index) {
		GeoLocation location = markers.get(index);
		// Degrees are scaled to microdegrees and truncated. Example: 39.9151237 becomes 39915123.
		GeoPoint point = new GeoPoint(
				(int) (location.getLatitude() * 1E6), (int) (location
						.getLongitude() * 1E6));// 需要重新对point赋值，指明坐标信息
		return new OverlayItem(point, "", "");
	}

	@Override
	public final int size() {
		return markers.size();
	}

	public final void clearBubble() {
		if (bubbleView != null) {
			bubbleView.setVisibility(View.GONE);
			populate();
		}
	}

	public final void showBubble(GeoLocation marker) {
		GeoPoint point = new GeoPoint(
				(int) (marker.getLatitude() * 1E6), (int) (marker
						.getLongitude() * 1E6));

		// Removing first stops the single bubble view from being added twice; a failure is
		// ignored.
		try {
			mapView.removeView(bubbleView);
		} catch (Exception e) {
			;
		}
		// 81：底部居中
		mapView.addView(bubbleView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, point,
				81));

		// 改变bubble的layout位置
		MapView.LayoutParams layoutParams = (MapView.LayoutParams) bubbleView
				.getLayoutParams();
		// 0.0的判断必不可少
		if (0.0 != marker.getLongitude() && 0.0 != marker.getLatitude()
				&& markerButton != null && markerButton.getHeight() > 0) {
			// The bubble is raised by the marker height minus 3. Example: a height of 40 gives y =
			// -37. markerButton is the last button built by refreshMarkers.
			layoutParams.y = -markerButton.getHeight() + 3;
		}

		TextView status = (TextView) bubbleView
				.findViewById(R.id.map_bubble_title);
		TextView phone = (TextView) bubbleView.findViewById(R.id.my_address);

		phone.setText("点击拨打司机电话");

		String title = marker.getProvince();
		// The city field is used as a status flag. Values other than "off" and "on" keep the
		// bubble's previous background and colour, with no suffix.
		if (marker.getCity().equals("off")) {
			bubbleView.setBackgroundResource(R.drawable.bubble_background_normal);
			title += "(离线)";
			status.setTextColor(context.getResources().getColor(
					R.color.red));
		} else if (marker.getCity().equals("on")) {
			bubbleView
					.setBackgroundResource(R.drawable.bubble_background_selected);
			title += "(在线)";
			status.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		status.setText(title);

		bubbleView.setVisibility(View.VISIBLE);

		// A new listener is attached on every call, so the bubble always calls the marker shown
		// most recently.
		bubbleView.setOnClickListener(new CallConfirmClickListener(this, marker));
	}

	/**
	 * Old buttons and the bubble are removed, and the list is emptied and repopulated before the
	 * new markers are added.
	 */
	public final void refreshMarkers(List<GeoLocation> markers) {
		this.markers.clear();

		for (View v : markerViews) {
			mapView.removeView(v);
		}

		markerViews.clear();

		try {
			mapView.removeView(bubbleView);
		} catch (Exception ignored) {
			;
		}

		// Populating with the empty list resets the base overlay's items before the new ones are
		// added.
		populate();

		this.markers.addAll(markers);
		for (GeoLocation location : this.markers) {
			// The field is overwritten on each pass and ends as the last marker's button, whose
			// height showBubble uses.
			markerButton = new ImageButton(context);
			markerButton.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// A city of "off" gets a red marker and "on" a blue one. Any other value keeps the
			// default button background.
			if (location.getCity().equals("off")) {
				markerButton.setBackgroundResource(R.drawable.bubble_red);
			} else if (location.getCity().equals("on")) {
				markerButton.setBackgroundResource(R.drawable.bubble_blue);
			}

			GeoPoint point = new GeoPoint(
					(int) (location.getLatitude() * 1E6), (int) (location
							.getLongitude() * 1E6));

			mapView.addView(markerButton, new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					point, 81));

			markerButton.setOnClickListener(new MarkerClickListener(this, location));

			markerViews.add(markerButton);
		}

		// This second populate() builds one overlay item for each newly added location.
		populate();
	}

	/**
	 * Returning false leaves map taps unhandled here; the button listeners handle marker taps.
	 */
	@Override
	public final boolean onTap(GeoPoint geoPoint, MapView mapView) {
		return false;
	}

	@Override
	protected final boolean onTap(int index) {
		return false;
	}

}
