// Stand-in for the AMap 2D map SDK (not served by any registry): only the members this app calls.
package com.amap.api.maps2d;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.TileOverlay;
import com.amap.api.maps2d.model.TileOverlayOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the camera and the overlays; renders nothing. Camera listeners are told on the main
 * looper, only when target or zoom really changed, and onCameraChangeFinish only for the
 * position still current after onCameraChange.
 */
public class AMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private static final float MIN_ZOOM = 3, MAX_ZOOM = 19;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
	private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	private final List<Object> overlays = new CopyOnWriteArrayList<Object>();
	private OnCameraChangeListener cameraListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;
	private LocationSource locationSource, activeSource;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) {
		infoWindowClickListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(resolve(update));
	}

	/** No animation is drawn: the camera moves at once and the callback (if any) finishes. */
	public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
		setCamera(resolve(update));
		if (callback != null) {
			handler.post(new Runnable() {
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	public Projection getProjection() {
		return new Projection(camera, width(), height());
	}

	public void invalidate() {
		view.postInvalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		invalidate();
		return marker;
	}

	/** The markers now on the map, in drawing order. */
	public List<Marker> getMapScreenMarkers() {
		// Every added marker is returned, on screen or not, whereas AMap returns only the markers
		// inside the visible area.
		return markers;
	}

	public Polyline addPolyline(PolylineOptions options) {
		return add(new Polyline(this, options));
	}

	public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
		return add(new GroundOverlay(this, options));
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		return add(new TileOverlay(options));
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Activates the location source set (deactivating one activated before), or deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		LocationSource source = enabled ? locationSource : null;
		if (source == activeSource) {
			return;
		}
		if (activeSource != null) {
			activeSource.deactivate();
		}
		activeSource = source;
		if (source != null) {
			source.activate(new LocationSource.OnLocationChangedListener() {
				public void onLocationChanged(Location location) {
					invalidate();
				}
			});
		}
	}

	// What Marker, Polyline and GroundOverlay call back into.

	public void removeOverlay(Object overlay) {
		if (overlay == infoWindowMarker) {
			hideInfoWindow(infoWindowMarker);
		}
		markers.remove(overlay);
		overlays.remove(overlay);
		invalidate();
	}

	/** Shows the adapter's view for the marker on the map view; a tap on it is an info-window click. */
	private void showInfoWindow(final Marker marker) {
		hideInfoWindow(infoWindowMarker);
		infoWindowMarker = marker;
		// With no adapter this stub shows no window, unlike AMap, which draws a default one from
		// the marker's title and snippet.
		if (infoWindowAdapter == null) {
			return;
		}
		View window = infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window != null) {
			window.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (infoWindowClickListener != null) {
						infoWindowClickListener.onInfoWindowClick(marker);
					}
				}
			});
			// The window is added to the map view without any placement, while AMap draws it above
			// the marker.
			view.addView(window);
		}
	}

	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			infoWindowMarker = null;
			view.removeAllViews();
		}
	}

	/** A tap on the view: the topmost marker within 24 dp, else a map click. */
	void tap(float x, float y) {
		Projection projection = getProjection();
		float radius = 24 * view.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (marker.getPosition() == null) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			if (Math.hypot(p.x - x, p.y - y) <= radius) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					showInfoWindow(marker);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
		}
	}

	private <T> T add(T overlay) {
		overlays.add(overlay);
		invalidate();
		return overlay;
	}

	private int width() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}

	private static float clamp(double zoom) {
		return (float) (zoom > MAX_ZOOM ? MAX_ZOOM : zoom >= MIN_ZOOM ? zoom : MIN_ZOOM);
	}

	/** Bounds are fitted: centred, at the largest zoom that shows them inside the padding. */
	private CameraPosition resolve(CameraUpdate u) {
		if (u.bounds == null) {
			return new CameraPosition(u.target, clamp(u.zoom));
		}
		double west = Projection.x(u.bounds.southwest.longitude), east = Projection.x(u.bounds.northeast.longitude);
		double north = Projection.y(u.bounds.northeast.latitude), south = Projection.y(u.bounds.southwest.latitude);
		double zoomX = Math.log((width() - 2.0 * u.padding) / (256 * (east - west))) / Math.log(2);
		double zoomY = Math.log((height() - 2.0 * u.padding) / (256 * (south - north))) / Math.log(2);
		LatLng centre = new LatLng(Projection.lat((north + south) / 2),
				(u.bounds.southwest.longitude + u.bounds.northeast.longitude) / 2);
		return new CameraPosition(centre, clamp(Math.min(zoomX, zoomY)));
	}

	private void setCamera(final CameraPosition position) {
		if (position.target.equals(camera.target) && position.zoom == camera.zoom) {
			return;
		}
		camera = position;
		invalidate();
		handler.post(new Runnable() {
			public void run() {
				if (camera != position || cameraListener == null) {
					return;
				}
				cameraListener.onCameraChange(position);
				if (camera == position) {
					cameraListener.onCameraChangeFinish(position);
				}
			}
		});
	}
}
