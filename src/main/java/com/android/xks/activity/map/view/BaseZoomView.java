/*
 * Places zoom-in and zoom-out buttons beside a map and keeps their enabled state within zoom
 * levels 3 to 18. bindMap must be called first: it stores the MapView, sets zoom 14 and registers
 * a MapMoveListener. That listener calls updateZoomButtons after each finished move. Clicks made
 * before binding are ignored.
 */
package com.android.xks.activity.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.xks.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MapView;

public class BaseZoomView extends LinearLayout implements View.OnClickListener {
	public BaseZoomView(Context context) {
		super(context);
		initView(context);
	}

	public BaseZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// The layout is inflated without a parent and then added as this layout's child.
		this.rootView = LayoutInflater.from(this.context).inflate(
				R.layout.base_zoom_view, null);
		this.zoomInButton = (Button) this.rootView
				.findViewById(R.id.btn_zoom_in);
		this.zoomOutButton = (Button) this.rootView
				.findViewById(R.id.btn_zoom_out);
		this.zoomInButton.setOnClickListener(this);
		this.zoomOutButton.setOnClickListener(this);

		this.addView(rootView);
	}

	private Context context;
	private View rootView;

	private Button zoomInButton;
	private Button zoomOutButton;
	private final int maxZoom = 18;
	private final int minZoom = 3;

	private MapView mapView;

	public final void updateZoomButtons() {
		// Recomputes both buttons from the current zoom. At 18 zoom-in is off and zoom-out on; at
		// 3 the reverse.
		if (this.mapView.getZoomLevel() >= maxZoom) {
			this.zoomInButton.setEnabled(false);
		} else {
			this.zoomInButton.setEnabled(true);
		}
		if (this.mapView.getZoomLevel() <= minZoom) {
			this.zoomOutButton.setEnabled(false);
		} else {
			this.zoomOutButton.setEnabled(true);
		}
	}

	public final void bindMap(MapView mapView, BMapManager bMapManager) {
		this.mapView = mapView;
		// At zoom 14 neither check below fires, so both buttons keep their current state.
		this.mapView.getController().setZoom(14);
		if (this.mapView.getZoomLevel() >= maxZoom) {
			this.zoomInButton.setEnabled(false);
		}
		if (this.mapView.getZoomLevel() <= minZoom) {
			this.zoomOutButton.setEnabled(false);
		}
		mapView.regMapViewListener(bMapManager, new MapMoveListener(this));
	}

	@Override
	public void onClick(View v) {
		if (this.mapView != null) {
			switch (v.getId()) {
			case R.id.btn_zoom_in:
				this.mapView.getController().zoomIn();
				// After zooming in, zoom-out is always possible, so only the zoom-in button needs
				// a recheck.
				if (this.mapView.getZoomLevel() >= this.maxZoom) {
					this.zoomInButton.setEnabled(false);
				}
				this.zoomOutButton.setEnabled(true);
				break;
			case R.id.btn_zoom_out:
				this.mapView.getController().zoomOut();
				if (this.mapView.getZoomLevel() <= this.minZoom) {
					this.zoomOutButton.setEnabled(false);
				}
				this.zoomInButton.setEnabled(true);
				break;
			default:
				break;
			}
		}
	}
}
