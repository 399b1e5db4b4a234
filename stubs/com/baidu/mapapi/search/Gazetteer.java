// Part of the Baidu SDK stand-ins, for this app under Robolectric (not an SDK class): the places in
// gazetteer.txt beside it, for GeoCoder and LocationClient.
package com.baidu.mapapi.search;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class Gazetteer {

	public static final class Place {
		public final String province, city, district, street;
		public final double latitude, longitude;

		Place(String[] f) {
			province = f[0];
			city = f[1];
			district = f[2];
			street = f[3];
			latitude = Double.parseDouble(f[4]);
			longitude = Double.parseDouble(f[5]);
		}
	}

	private static List<Place> places;

	private static synchronized List<Place> places() {
		if (places == null) {
			places = new ArrayList<Place>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						Gazetteer.class.getResourceAsStream("gazetteer.txt"), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() > 0 && !line.startsWith("#")) {
						places.add(new Place(line.split(",", -1)));
					}
				}
				in.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return places;
	}

	/** A district named in the address (within the city, if one is given), else a city named in either; null if none. */
	public static Place find(String city, String address) {
		for (Place p : places()) {
			if (p.district.length() > 0 && names(address, p.district)
					&& (city == null || city.length() == 0 || names(city, p.city))) {
				return p;
			}
		}
		for (Place p : places()) {
			if (p.district.length() == 0 && (names(address, p.city) || names(city, p.city))) {
				return p;
			}
		}
		return null;
	}

	/** The district nearest to the point. */
	public static Place nearest(double latitude, double longitude) {
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Place p : places()) {
			double d = Math.hypot(p.latitude - latitude, p.longitude - longitude);
			if (p.district.length() > 0 && d < bestDistance) {
				best = p;
				bestDistance = d;
			}
		}
		return best;
	}

	/** Whether the text holds the name, with or without its last character (市, 区). */
	private static boolean names(String text, String name) {
		return text != null && text.contains(name.substring(0, name.length() - 1));
	}
}
