package com.draverio.ezan7.util;

import android.location.Location;

/**
 * A named point on the earth, such as the Kaaba that the compass points at.
 */
public class Place {

	private Location location;

	public Place(String adi, double lat, double lon, String adres, boolean secili) {
		location = new Location(adi);
		location.setLatitude(lat);
		location.setLongitude(lon);
	}

	public Location getLocation() {
		return location;
	}

}
