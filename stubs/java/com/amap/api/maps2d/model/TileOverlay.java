// Stand-in for the AMap 2D map SDK (not served by any registry): only the members this app calls.
package com.amap.api.maps2d.model;

public final class TileOverlay {
	private final TileProvider tileProvider;

	public TileOverlay(TileOverlayOptions options) {
		tileProvider = options.tileProvider;
	}
}
