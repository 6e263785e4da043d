/* Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here: only the members the app calls. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stubsdk.PlaceTable;

/**
 * Fixes come from Android's own LocationManager (GPS when the option opens it, and network), at
 * most once per scan span; with address type "all" each fix carries the address of the nearest place
 * in the place table within 5 km (its city, its district and address as the address text, its street
 * number), and none when no listed place is that near.
 */
public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final LocationListener relay = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started || manager == null) {
			return;
		}
		started = true;
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		for (String provider : providers) {
			if (manager.getAllProviders().contains(provider)) {
				try {
					manager.requestLocationUpdates(provider, option.scanSpan, 0, relay, Looper.getMainLooper());
				} catch (SecurityException e) {
					// no location permission: no fixes
				}
			}
		}
	}

	public void stop() {
		if (started) {
			started = false;
			manager.removeUpdates(relay);
		}
	}

	public boolean isStarted() {
		return started;
	}

	private void deliver(Location location) {
		String city = null;
		String addr = null;
		String number = null;
		PlaceTable.Place place = "all".equals(option.addrType) ? PlaceTable.nearest(location.getLatitude(), location.getLongitude()) : null;
		if (place != null) {
			city = place.city;
			addr = place.district + place.address;
			number = place.number();
		}
		int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), type, city, addr, number);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(fix);
		}
	}
}
