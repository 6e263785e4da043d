/*
 * Baidu MyLocationOverlay whose location, city, district and street are kept in static fields, so
 * the last values are shared by every instance and read through static getters. On each fix taken
 * while my-location is enabled it stores the position as a GeoPoint and, if reportEnabled, asks
 * MapSearcher for a reverse address lookup with this overlay's searchListener.
 */
package com.android.xks.map.overlay;

import android.location.Location;

import com.android.xks.map.MapSearcher;
import com.android.xks.util.StringUtils;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MyLocationOverlay;

/**
 * 自定义定位图层。
 */
public final class LocationOverlay extends MyLocationOverlay {

    /** 定位数据。**/
    private static GeoPoint location;
    /** 市级。**/
    private static String city;
    /** 区级。**/
    private static String district;
    /** 当前街道名称。**/
    private static String street;
    /** 是否在定位后自动反向查询地址。**/
    private static boolean reportEnabled = true;
    /** 地图搜索监听器。**/
    private MKSearchListener searchListener;

    /**
     * 手机定位地址。
     * @return 定位数据
     */
    public static GeoPoint getLocation() {
        return location;
    }

    /**
     * 设置定位数据。
     * @param location 定位数据。
     */
    public static void setLocation(final GeoPoint location) {
        // A null argument leaves the stored location unchanged.
        if (location != null) {
            LocationOverlay.location = location;
        }
    }

    /**
     * 设置城市名称。
     * @param city 城市名称
     */
    public static void setCity(final String city) {
        LocationOverlay.city = city;
    }

    /**
     * 获取当前城市名称。
     * @return 城市名称
     */
    public static String getCity() {
        // Returns an empty string in place of any value StringUtils.isEmptyValue rejects;
        // getDistrict does the same.
        return StringUtils.isEmptyValue(city) ? "" : city;
    }

    /**
     * 设置区/县名称。
     * @param district 区/县名称
     */
    public static void setDistrict(final String district) {
        LocationOverlay.district = district;
    }

    /**
     * 获取当前区/县名称。
     * @return 区/县名称
     */
    public static String getDistrict() {
        return StringUtils.isEmptyValue(district) ? "" : district;
    }

    /**
     * 设置当前地址的街道名称。
     * @param street 街道名称
     */
    public static void setStreet(final String street) {
        LocationOverlay.street = street;
    }

    /**
     * 定位变化监听器。
     * @param location 定位数据
     */
    @Override
    public void onLocationChanged(final Location location) {
        if (location != null && isMyLocationEnabled()) {
            // Degrees are scaled to integer microdegrees and truncated toward zero, so latitude
            // 39.9151234 becomes 39915123.
            LocationOverlay.location =
                new GeoPoint((int) (location.getLatitude() * 1E6),
                    (int) (location.getLongitude() * 1E6));
            // 自动反向请求地址信息。
            if (reportEnabled) {
                MapSearcher.getInstance().reverseSearch(LocationOverlay.location,
                    this.searchListener);
            }
        }
        // The superclass handler runs for every update, including null or ignored ones, and only
        // after the static fields are updated.
        super.onLocationChanged(location);
    }

    /**
     * 定位提供器禁用监听器。
     * @param provider 定位提供器标识
     */
    @Override
    public void onProviderDisabled(final String provider) {
        super.onProviderDisabled(provider);
    }

    /**
     * Constructor.
     */
    protected LocationOverlay() {
        super(null, null);
    }
}
