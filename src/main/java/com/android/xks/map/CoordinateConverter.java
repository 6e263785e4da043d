/*
 * Shifts a latitude/longitude pair. It nudges the point's radius and angle by small sine and
 * cosine terms, then adds fixed offsets to each axis.
 */
package com.android.xks.map;

public final class CoordinateConverter {

	/**
	 * 
	 * @param lat
	 * @param lon
	 * @return double[] { lat, lon }
	 */
	public final static double[] offsetCoordinates(double lat, double lon) {
		double oe = Math.sqrt(1d * lon * lon + 1d * lat * lat) + 0.00002d
				* Math.sin(lat * x_pi);
		double theta = Math.atan2(lat, lon) + 0.000003
				* Math.cos(lon * x_pi);
		lon = oe * Math.cos(theta) + 0.0065;
		lat = oe * Math.sin(theta) + 0.006;

		return new double[] { lat, lon };
	}

	/**
	 * The value is pi * 3000 / 180, set when the class initialises, before any call.
	 */
	private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

}
