/*
 * Callback pair for region monitoring: one call when a region is entered and one when it is left,
 * each naming the region.
 */
package com.privilin.sdk;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.SKYRegion;

import java.util.List;

/**
 * Region monitoring events; each carries every beacon currently seen.
 */
public interface MonitoringBeaconsListener {
	void onEnteredRegion(SKYRegion region, List<PriviLin> beacons);

	void onExitedRegion(SKYRegion region, List<PriviLin> beacons);
}
