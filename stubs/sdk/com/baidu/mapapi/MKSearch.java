/* Stand-in for the Baidu Map SDK (com.baidu.mapapi), which cannot be had here: only the members the app calls. */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches answer from their inputs: a route is the straight line between the two given points
 * with its computed length; addresses and places come from Android's own Geocoder. Results arrive
 * later on the main thread, to the listener of the latest init. Error 0 = found, 100 = nothing found.
 */
public class MKSearch {
	static final int NO_RESULT = 100;
	private static final int POI_LIST = 11;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.context = manager != null ? manager.context : null;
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
		List<Address> found = point == null ? null
				: geocode(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6);
		if (found != null && !found.isEmpty()) {
			Address a = found.get(0);
			info = new MKAddrInfo();
			info.geoPt = point;
			info.addressComponents = new MKGeocoderAddressComponent();
			info.addressComponents.city = a.getLocality();
			info.addressComponents.district = a.getSubLocality();
			info.addressComponents.street = a.getThoroughfare();
			info.addressComponents.streetNumber = a.getSubThoroughfare();
		}
		final MKAddrInfo result = info;
		handler.post(new Runnable() {
			public void run() {
				l.onGetAddrResult(result, result != null ? 0 : NO_RESULT);
			}
		});
		return 0;
	}

	/** city "" = the current city: the key alone is looked up. */
	public int poiSearchInCity(String city, final String key) {
		final MKSearchListener l = listener;
		String name = city == null || city.length() == 0 ? key : city + key;
		if (context == null || !Geocoder.isPresent() || key == null || key.length() == 0) {
			deliverPois(l, key, null);
			return 0;
		}
		try {
			new Geocoder(context, Locale.CHINA).getFromLocationName(name, 10, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> found) {
					deliverPois(l, key, found);
				}

				@Override
				public void onError(String message) {
					deliverPois(l, key, null);
				}
			});
		} catch (RuntimeException e) {
			deliverPois(l, key, null);
		}
		return 0;
	}

	private void deliverPois(final MKSearchListener l, String key, List<Address> found) {
		final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		if (found != null) {
			for (Address a : found) {
				MKPoiInfo poi = new MKPoiInfo();
				poi.name = a.getFeatureName() != null ? a.getFeatureName() : key;
				poi.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
				poi.pt = new GeoPoint((int) (a.getLatitude() * 1E6), (int) (a.getLongitude() * 1E6));
				pois.add(poi);
			}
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
	}

	/** The address Android's Geocoder gives for a point. */
	private List<Address> geocode(double lat, double lng) {
		if (context == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			return new Geocoder(context, Locale.CHINA).getFromLocation(lat, lng, 1);
		} catch (Exception e) {
			return null;
		}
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
