/* Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here: only the members the app calls. */
package com.baidu.location;

/** One fix: its point, its kind (61 GPS, 161 network) and the address of the nearest listed place within 5 km, if any. */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude;
	private final double longitude;
	private final int locType;
	private final String city;
	private final String addrStr;
	private final String streetNumber;

	BDLocation(double latitude, double longitude, int locType, String city, String addrStr, String streetNumber) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.city = city;
		this.addrStr = addrStr;
		this.streetNumber = streetNumber;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
