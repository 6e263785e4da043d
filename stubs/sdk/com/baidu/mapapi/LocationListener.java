/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
