/*
 * Callback contract delivering an AMapLocation to implementers through getLocationGps.
 */
package com.quavemex.horticulture.amap;

import com.amap.api.location.AMapLocation;

public interface IGpsLocation {
	public void getLocationGps(AMapLocation amapLocation);
}
