package com.telnezo.jms.util;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts a POI position to the coordinates the server's shop positions use.
 */
public class CoordinateUtils {

	/**
	 * The POI search and the location client both report Baidu coordinates, the same datum the
	 * server keeps, so the position is passed through unchanged.
	 */
	public static LatLng convert(double lat, double lng) {
		return new LatLng(lat, lng);
	}
}
