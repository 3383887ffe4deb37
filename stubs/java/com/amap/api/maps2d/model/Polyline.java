// Stand-in for the AMap 2D map SDK (not served by any registry): only the members this app calls.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final AMap map;
	private final List<LatLng> points;
	private final float width;
	private final int color;
	private float zIndex;

	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		points = new ArrayList<LatLng>(options.points);
		width = options.width;
		color = options.color;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
