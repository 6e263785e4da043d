/* Stand-in for the AMap location SDK (com.amap.api.location), which cannot be had here: only the members the app calls. */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import stubsdk.PlaceTable;

/**
 * Fixes come from Android's own LocationManager: "lbs" is its network provider, plus GPS when
 * enabled; each fix carries the city and address of the nearest place in the place table within
 * 5 km ("desc": city, district and address, space-separated, led by the province when it is not the
 * city), and none when no listed place is that near.
 */
public class LocationManagerProxy {
	private final LocationManager manager;
	private boolean gpsEnabled;
	private final Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnabled = enable;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(convert(location));
			}
		};
		relays.put(listener, relay);
		request(LocationManager.NETWORK_PROVIDER, minTime, minDistance, relay);
		if (gpsEnabled) {
			request(LocationManager.GPS_PROVIDER, minTime, minDistance, relay);
		}
	}

	private void request(String provider, long minTime, float minDistance, LocationListener relay) {
		if (manager != null && manager.getAllProviders().contains(provider)) {
			try {
				manager.requestLocationUpdates(provider, minTime, minDistance, relay, Looper.getMainLooper());
			} catch (SecurityException e) {
				// no location permission: no fixes
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	public void destory() {
		for (LocationListener relay : relays.values()) {
			manager.removeUpdates(relay);
		}
		relays.clear();
	}

	private AMapLocation convert(Location location) {
		String city = null;
		String desc = null;
		PlaceTable.Place place = PlaceTable.nearest(location.getLatitude(), location.getLongitude());
		if (place != null) {
			city = place.city;
			desc = (place.province.equals(place.city) ? "" : place.province + " ")
					+ place.city + " " + place.district + " " + place.address;
		}
		AMapLocation fix = new AMapLocation(location,
				LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? "gps" : "lbs", city);
		Bundle extras = new Bundle();
		extras.putString("desc", desc);
		fix.setExtras(extras);
		return fix;
	}
}
