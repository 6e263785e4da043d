/* Stand-in for the AMap location SDK (com.amap.api.location), which cannot be had here: only the members the app calls. */
package com.amap.api.location;

import android.location.Location;

/** A fix with its city; its extras hold the address text under "desc". */
public class AMapLocation extends Location {
	private final String city;

	AMapLocation(Location location, String provider, String city) {
		super(location);
		setProvider(provider);
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
