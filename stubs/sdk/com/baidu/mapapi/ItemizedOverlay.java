/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected static Drawable boundCenterBottom(Drawable drawable) {
		if (drawable != null) {
			drawable.setBounds(-drawable.getIntrinsicWidth() / 2, -drawable.getIntrinsicHeight(),
					drawable.getIntrinsicWidth() / 2, 0);
		}
		return drawable;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	/** Reads the items again through createItem. */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	/** A tap near an item (within 32 px) is passed on to onTap(index). */
	public boolean onTap(GeoPoint point, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (mapView.isNear(items.get(i).point, point, 32)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
