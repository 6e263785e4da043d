/*
 * Holds one place as text parts (province, city, district, address), a numeric latitude/longitude
 * pair and a separate coordinate string. Only the two numeric coordinates have setters in this
 * class; the text fields have getters only and start as null.
 */
package com.android.xks.model;

public class GeoLocation {

    private String address;

    private String city;

    private String district;

    private double longitude;

    private double latitude;

    private String province;

    private String coordinate;

    public final String getProvince() {
        return province;
    }

    public final void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final String getAddress() {
        return address;
    }

    public final String getCity() {
        return city;
    }

    public final String getDistrict() {
        return district;
    }

    public final String getCoordinate() {
        return coordinate;
    }

}
