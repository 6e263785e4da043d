/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.content.Context;

/** Holds the location manager; start/stop turn its location updates on and off. */
public class BMapManager {
	private final MKLocationManager locationManager;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	public boolean init(String key, MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}

	public boolean start() {
		locationManager.setStarted(true);
		return true;
	}

	public boolean stop() {
		locationManager.setStarted(false);
		return true;
	}

	public void destroy() {
		locationManager.setStarted(false);
		listener = null;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
