/*
 * Gives a one-shot location fix. The locationManager field is the shared state: it is non-null
 * only while a request is running, and the first result clears it before the callback runs.
 */
package com.quavemex.horticulture.amap;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * 单次定位：initLocation 取得一个定位结果后停止定位，并回调 IGpsLocation.getLocationGps
 */
public class LocationGps implements AMapLocationListener {
	private Context context;
	private IGpsLocation iGpsLocation;
	private LocationManagerProxy locationManager;

	public LocationGps(Context context, IGpsLocation iGpsLocation) {
		this.context = context;
		this.iGpsLocation = iGpsLocation;
	}

	public void initLocation() {
		locationManager = LocationManagerProxy.getInstance(context);
		locationManager.setGpsEnable(true);
		// Only the first result is used, so the interval and distance arguments matter only until
		// it arrives.
		locationManager.requestLocationData("lbs", 5000, 10, this);
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// A null manager means the fix was already delivered or initLocation never ran, so later
		// results are dropped.
		if (locationManager == null) {
			return;
		}
		locationManager.removeUpdates(this);
		locationManager.destroy();
		locationManager = null;
		iGpsLocation.getLocationGps(aLocation);
	}

	@Override
	public void onLocationChanged(Location location) {
	}
}
