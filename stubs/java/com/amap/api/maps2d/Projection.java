// Stand-in for the AMap 2D map SDK (not served by any registry): only the members this app calls.
package com.amap.api.maps2d;

import android.graphics.Point;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.VisibleRegion;

/** Web Mercator with 256 px tiles: the world is 256 * 2^zoom px wide, the camera target at the view centre. */
public final class Projection {
	private final CameraPosition camera;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	/** Longitude and latitude as fractions of the world, 0..1 from west and from north. */
	static double x(double lng) {
		return (lng + 180) / 360;
	}

	static double y(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	static double lat(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}

	private double scale() {
		return 256 * Math.pow(2, camera.zoom);
	}

	public Point toScreenLocation(LatLng p) {
		double s = scale();
		return new Point((int) Math.round(width / 2.0 + (x(p.longitude) - x(camera.target.longitude)) * s),
				(int) Math.round(height / 2.0 + (y(p.latitude) - y(camera.target.latitude)) * s));
	}

	/**
	 * Package-private in this stub; the real Projection offers it publicly.
	 */
	LatLng fromScreenLocation(Point p) {
		double s = scale();
		return new LatLng(lat(y(camera.target.latitude) + (p.y - height / 2.0) / s),
				(x(camera.target.longitude) + (p.x - width / 2.0) / s) * 360 - 180);
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)),
				fromScreenLocation(new Point(width, 0))));
	}
}
