// Stand-in for the AMap location SDK (not served by any registry): only the members this app calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands on the fixes of android's LocationManager as AMapLocation, unconverted: "lbs" asks the
 * network provider, and the GPS provider too once setGpsEnable(true).
 */
public class LocationManagerProxy {
	private final LocationManager manager;
	private boolean gpsEnable;
	private final Map<AMapLocationListener, LocationListener> relays = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener relay = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		relays.put(listener, relay);
		List<String> providers = new ArrayList<String>();
		providers.add("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider);
		if (gpsEnable && !providers.contains(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		for (String p : providers) {
			try {
				manager.requestLocationUpdates(p, minTime, minDistance, relay, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// no such provider, or no location permission: no fixes from it
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = relays.remove(listener);
		if (relay != null) {
			manager.removeUpdates(relay);
		}
	}

	public void destroy() {
		for (LocationListener relay : relays.values()) {
			manager.removeUpdates(relay);
		}
		relays.clear();
	}
}
