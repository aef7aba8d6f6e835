/*
 * Robolectric shadow for Geocoder that reports a geocoder as present and answers every reverse
 * lookup with the list given to setPlaces, whatever the coordinates. The list is static, so it
 * applies to every Geocoder instance, and the resetter clears it between tests.
 */
package com.dradenix.airnut;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform geocoder as a test sets it: every Geocoder (the location stand-in makes its own)
 * names a fix with the places set by {@link #setPlaces}.
 */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

	private static List<Address> places = new ArrayList<>();

	public static void setPlaces(List<Address> list) {
		// The list is copied, so later changes to the caller's list do not reach lookups.
		places = new ArrayList<>(list);
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		// Returns at most maxResults of the places, in order, as a new list; maxResults 1 with two
		// places gives only the first.
		return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
	}

	@Resetter
	public static void reset() {
		// Robolectric calls this after each test, so places set by one test do not reach the next.
		places = new ArrayList<>();
	}
}
