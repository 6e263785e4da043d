/*
 * Selects which route search MapSearcher.searchRoute runs.
 */
package com.android.xks.map;

public enum TravelMode {
	driving,
	transit,
	walking,
}
