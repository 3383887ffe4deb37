// Stand-in for the AMap 2D map SDK (not served by any registry): only the members this app calls.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class AMapUtils {
	/** Great-circle (haversine) distance in metres. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double sinLat = Math.sin((lat2 - lat1) / 2);
		double sinLng = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
		double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
		return (float) (2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
