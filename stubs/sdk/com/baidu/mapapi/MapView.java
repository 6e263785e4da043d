/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The map is not drawn: this view keeps its overlays, centre and zoom, places its child views at
 * their GeoPoint, pans on a drag and offers a tap to its overlays.
 */
public class MapView extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			this(width, height, point, 0, 0, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 12;
	private MKMapViewListener listener;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	/**
	 * In this stub every move happens at once and calls onMapMoveFinish straight away. So
	 * MapController.animateTo jumps to the new centre, where the SDK's map animates there over
	 * several frames before the move is finished.
	 */
	void moveTo(GeoPoint point, int zoomLevel) {
		if (point != null) {
			center = point;
		}
		zoom = Math.max(3, Math.min(18, zoomLevel));
		requestLayout();
		invalidate();
		if (listener != null) {
			listener.onMapMoveFinish();
		}
	}

	/** Pixels per degree at the current zoom (256 pixels span the world at zoom 0). */
	private double scale() {
		return 256.0 * (1 << zoom) / 360.0;
	}

	private int toX(GeoPoint p) {
		return (int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * scale());
	}

	/**
	 * Screen rows are linear in latitude here, so this stub draws a flat latitude–longitude grid.
	 * The SDK's map uses a Mercator projection, which stretches latitude more and more away from
	 * the equator, so child views and tap points land at different pixels than they would on the
	 * real map.
	 */
	private int toY(GeoPoint p) {
		return (int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * scale());
	}

	private GeoPoint fromPixels(float x, float y) {
		return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2.0) / scale() * 1E6),
				(int) (center.getLongitudeE6() + (x - getWidth() / 2.0) / scale() * 1E6));
	}

	boolean isNear(GeoPoint a, GeoPoint b, int pixels) {
		return a != null && b != null && Math.abs(toX(a) - toX(b)) <= pixels && Math.abs(toY(a) - toY(b)) <= pixels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			int alignment = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				x = (lp.point != null ? toX(lp.point) : 0) + lp.x;
				y = (lp.point != null ? toY(lp.point) : 0) + lp.y;
				alignment = lp.alignment;
			}
			int horizontal = alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				x -= w / 2;
			} else if (horizontal == Gravity.RIGHT) {
				x -= w;
			}
			if (vertical == Gravity.CENTER_VERTICAL) {
				y -= h / 2;
			} else if (vertical == Gravity.BOTTOM) {
				y -= h;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
			}
			if (dragging) {
				GeoPoint moved = fromPixels(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
				center = moved;
				requestLayout();
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				moveTo(center, zoom);
			} else {
				GeoPoint tapped = fromPixels(event.getX(), event.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(tapped, this)) {
						break;
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
