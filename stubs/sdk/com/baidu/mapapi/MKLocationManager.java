/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Fixes come from Android's own LocationManager (GPS and network providers, as enabled). */
public class MKLocationManager {
	public static final int MK_GPS_PROVIDER = 0;
	public static final int MK_NETWORK_PROVIDER = 1;

	private final LocationManager manager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final boolean[] enabled = new boolean[2];
	private boolean started;
	private final android.location.LocationListener relay = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
				l.onLocationChanged(location);
			}
		}
	};

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		refresh();
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		refresh();
	}

	public boolean enableProvider(int provider) {
		if (provider < 0 || provider > 1) {
			return false;
		}
		enabled[provider] = true;
		refresh();
		return true;
	}

	void setStarted(boolean started) {
		this.started = started;
		refresh();
	}

	private void refresh() {
		if (manager == null) {
			return;
		}
		manager.removeUpdates(relay);
		if (!started || listeners.isEmpty()) {
			return;
		}
		String[] names = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (int i = 0; i < 2; i++) {
			if (enabled[i] && manager.getAllProviders().contains(names[i])) {
				try {
					manager.requestLocationUpdates(names[i], 0, 0, relay, Looper.getMainLooper());
				} catch (SecurityException e) {
					// no location permission: no fixes
				}
			}
		}
	}
}
