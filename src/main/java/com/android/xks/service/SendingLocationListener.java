/*
 * Receives AMap location callbacks for SendingLocationService and stores only the newest
 * AMapLocation in the service's lastAMapLocation field. onReceiveLocation reads that field as a
 * fallback and for logging; the plain Android location callbacks do nothing.
 */
package com.android.xks.service;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

final class SendingLocationListener implements AMapLocationListener {
    
    final SendingLocationService service;
    
    SendingLocationListener(SendingLocationService service) {
        this.service = service;
    }
    
    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onLocationChanged(Location location) {
    }

    @Override
    public final void onLocationChanged(AMapLocation amapLocation) {
        service.lastAMapLocation = amapLocation;
    }
    
}
