// Stand-in for the AMap 2D map SDK (not served by any registry): only the members this app calls.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public final class GroundOverlay {
	private final AMap map;
	private final BitmapDescriptor image;
	private final LatLngBounds bounds;
	private final float transparency;

	public GroundOverlay(AMap map, GroundOverlayOptions options) {
		this.map = map;
		image = options.image;
		bounds = options.bounds;
		transparency = options.transparency;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
