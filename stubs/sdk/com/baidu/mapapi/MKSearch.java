/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;

import stubsdk.PlaceTable;

/**
 * Searches answer from their inputs: a route is the straight line between the two given points
 * with its computed length; addresses and places come from the place table (the nearest place
 * within 5 km of a point, none farther; the places whose name or address holds a key, in the given
 * city). Results arrive later on the main thread, to the listener of the latest init. Error 0 = found, 100 = nothing found.
 */
public class MKSearch {
	static final int NO_RESULT = 100;
	private static final int POI_LIST = 11;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return listener != null;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener l = listener;
		final MKDrivingRouteResult result = hasPoints(start, end)
				? new MKDrivingRouteResult(start, end, new MKRoutePlan(new MKRoute(start.pt, end.pt, "行驶"))) : null;
		handler.post(new Runnable() {
			public void run() {
				l.onGetDrivingRouteResult(result, result != null ? 0 : NO_RESULT);
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener l = listener;
		final MKWalkingRouteResult result = hasPoints(start, end)
				? new MKWalkingRouteResult(start, end, new MKRoutePlan(new MKRoute(start.pt, end.pt, "步行"))) : null;
		handler.post(new Runnable() {
			public void run() {
				l.onGetWalkingRouteResult(result, result != null ? 0 : NO_RESULT);
			}
		});
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		final MKSearchListener l = listener;
		final MKTransitRouteResult result = hasPoints(start, end)
				? new MKTransitRouteResult(start, end, new MKTransitRoutePlan(new MKRoute(start.pt, end.pt, "步行"))) : null;
		handler.post(new Runnable() {
			public void run() {
				l.onGetTransitRouteResult(result, result != null ? 0 : NO_RESULT);
			}
		});
		return 0;
	}

	public int reverseGeocode(GeoPoint point) {
		final MKSearchListener l = listener;
		MKAddrInfo info = null;
		PlaceTable.Place place = point == null ? null
				: PlaceTable.nearest(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
		if (place != null) {
			info = new MKAddrInfo();
			info.geoPt = point;
			info.addressComponents = new MKGeocoderAddressComponent();
			info.addressComponents.city = place.city;
			info.addressComponents.district = place.district;
			info.addressComponents.street = place.street;
			info.addressComponents.streetNumber = place.number();
		}
		final MKAddrInfo result = info;
		handler.post(new Runnable() {
			public void run() {
				l.onGetAddrResult(result, result != null ? 0 : NO_RESULT);
			}
		});
		return 0;
	}

	/** city "" = the current city: every listed place is looked at. */
	public int poiSearchInCity(String city, String key) {
		final MKSearchListener l = listener;
		final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		for (PlaceTable.Place place : PlaceTable.find(city, key)) {
			MKPoiInfo poi = new MKPoiInfo();
			poi.name = place.name;
			poi.address = place.address;
			poi.pt = new GeoPoint((int) Math.round(place.latitude * 1E6), (int) Math.round(place.longitude * 1E6));
			pois.add(poi);
		}
		handler.post(new Runnable() {
			public void run() {
				if (pois.isEmpty()) {
					l.onGetPoiResult(null, POI_LIST, NO_RESULT);
				} else {
					l.onGetPoiResult(new MKPoiResult(pois), POI_LIST, 0);
				}
			}
		});
		return 0;
	}

	private static boolean hasPoints(MKPlanNode start, MKPlanNode end) {
		return start != null && end != null && start.pt != null && end.pt != null;
	}

	/** Great-circle length in metres. */
	static int distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** Compass direction (8 points) from a to b. */
	static String direction(GeoPoint a, GeoPoint b) {
		double dy = (b.getLatitudeE6() - a.getLatitudeE6()) / 1E6;
		double dx = (b.getLongitudeE6() - a.getLongitudeE6()) / 1E6 * Math.cos(Math.toRadians(a.getLatitudeE6() / 1E6));
		String[] names = { "东", "东北", "北", "西北", "西", "西南", "南", "东南" };
		double angle = Math.toDegrees(Math.atan2(dy, dx));
		return names[(int) Math.round((angle + 360) % 360 / 45) % 8];
	}

	static String formatDistance(int metres) {
		return metres > 1000 ? String.format(Locale.US, "%.1f公里", metres / 1000f) : metres + "米";
	}
}
