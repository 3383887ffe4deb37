/*
 * Adds a tile layer to an AMap 2D map whose 256-pixel tiles are fetched from a server URL built
 * from each tile's x, y and zoom.
 */
package com.quavemex.horticulture.amap;

import android.content.Context;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.TileOverlay;
import com.amap.api.maps2d.model.TileOverlayOptions;
import com.amap.api.maps2d.model.TileProvider;
import com.amap.api.maps2d.model.UrlTileProvider;
import com.quavemex.miip.datamanager.SharedConfiger;

import java.net.MalformedURLException;
import java.net.URL;

public class MyTileOverlay {
	private TileOverlay tileOverlay;
	private  String url;
	public void showTileOverlay(final Context context,MapView mMapView) {
		// 我们可以通过这个TileProvider拿到瓦片（如果这个类不了解可以仔细看下api,有说明）
		TileProvider tileProvider = new UrlTileProvider(256, 256) {
			@Override
			public URL getTileUrl(int x, int y, int zoom) {
				URL url = null;
				try {
					System.out.println("x="+x+"y="+y+"zoom="+zoom);
					// For x 3, y 5, zoom 12 this yields the stored webShared prefix followed by
					// /UploadFiles/MapTile/mapTile-3-5-12.png. A malformed result returns null for
					// that tile.
					MyTileOverlay.this.url = SharedConfiger.getString(context, "webShared")+"/UploadFiles/MapTile/mapTile-"+x+"-"+y+"-"+zoom + ".png";
					url = new URL(MyTileOverlay.this.url) ;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				return url;
			}
		};
		if (tileProvider != null) {
			// Downloaded tiles are cached on disk up to 50 x 1024 x 1024 = 52,428,800 bytes.
			tileOverlay = mMapView.getMap().addTileOverlay(
					new TileOverlayOptions().tileProvider(tileProvider).diskCacheDir(
							"/storage/amap/cache").diskCacheEnabled(true)
							.diskCacheSize(50*1024*1024));
		}

	}
}
