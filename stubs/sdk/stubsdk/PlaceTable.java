/* Stand-in for the map SDKs' geocoding service, a server that cannot be had here: the place table (stubs/sdk/places.tsv) their stand-ins answer from. */
package stubsdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The places of places.tsv (on the class path), read once: the nearest to a point within reach, those matching a key. */
public final class PlaceTable {

	/** One row: name, address, province, city, district, street, latitude, longitude. */
	public static final class Place {
		public final String name;
		public final String address;
		public final String province;
		public final String city;
		public final String district;
		public final String street;
		public final double latitude;
		public final double longitude;

		Place(String[] f) {
			name = f[0];
			address = f[1];
			province = f[2];
			city = f[3];
			district = f[4];
			street = f[5];
			latitude = Double.parseDouble(f[6]);
			longitude = Double.parseDouble(f[7]);
		}

		/** The address after its street: "南京西路1686号" on 南京西路 gives "1686号". */
		public String number() {
			return address.startsWith(street) ? address.substring(street.length()) : null;
		}
	}

	/** A table knows only the places it lists: a point farther than this from each of them has no place. */
	private static final double REACH_KM = 5;
	private static final double KM_PER_DEGREE = 6371 * Math.PI / 180;

	private static List<Place> places;

	private PlaceTable() {
	}

	private static synchronized List<Place> places() {
		if (places == null) {
			List<Place> read = new ArrayList<Place>();
			try (InputStream in = PlaceTable.class.getResourceAsStream("/places.tsv")) {
				BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				for (String line; (line = lines.readLine()) != null; ) {
					if (!line.startsWith("#") && line.trim().length() > 0) {
						read.add(new Place(line.split("\t")));
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("places.tsv not readable", e);
			}
			places = read;
		}
		return places;
	}

	/** The place nearest to the point, or null when no listed place is within REACH_KM of it. */
	public static Place nearest(double latitude, double longitude) {
		Place best = null;
		double bestSquare = Double.MAX_VALUE;
		double scale = Math.cos(Math.toRadians(latitude));
		for (Place p : places()) {
			double dy = p.latitude - latitude;
			double dx = (p.longitude - longitude) * scale;
			if (dy * dy + dx * dx < bestSquare) {
				bestSquare = dy * dy + dx * dx;
				best = p;
			}
		}
		double reach = REACH_KM / KM_PER_DEGREE;
		return bestSquare <= reach * reach ? best : null;
	}

	/** The places whose name or address holds the key, in the city when one is given ("上海" or "上海市"). */
	public static List<Place> find(String city, String key) {
		List<Place> found = new ArrayList<Place>();
		if (key == null || key.length() == 0) {
			return found;
		}
		for (Place p : places()) {
			if ((city == null || city.length() == 0 || p.city.startsWith(city))
					&& (p.name.contains(key) || p.address.contains(key))) {
				found.add(p);
			}
		}
		return found;
	}
}
