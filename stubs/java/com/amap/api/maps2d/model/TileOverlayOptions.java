// Stand-in for the AMap 2D map SDK (not served by any registry): only the members this app calls.
package com.amap.api.maps2d.model;

public final class TileOverlayOptions {
	TileProvider tileProvider;
	String diskCacheDir;
	boolean diskCacheEnabled;
	int diskCacheSize;

	public TileOverlayOptions tileProvider(TileProvider tileProvider) {
		this.tileProvider = tileProvider;
		return this;
	}

	public TileOverlayOptions diskCacheDir(String diskCacheDir) {
		this.diskCacheDir = diskCacheDir;
		return this;
	}

	public TileOverlayOptions diskCacheEnabled(boolean diskCacheEnabled) {
		this.diskCacheEnabled = diskCacheEnabled;
		return this;
	}

	public TileOverlayOptions diskCacheSize(int diskCacheSize) {
		this.diskCacheSize = diskCacheSize;
		return this;
	}
}
