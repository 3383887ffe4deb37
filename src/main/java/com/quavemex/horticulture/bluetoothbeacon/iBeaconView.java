/*
 * Plain holder for one listed beacon: its MAC text, a multi-IDs flag and a detail string.
 */
package com.quavemex.horticulture.bluetoothbeacon;

/**
 * One ranged beacon as listed by BleService.
 */
public class iBeaconView {
	public String mac;
	public boolean isMultiIDs;
	public String detailInfo;

	public iBeaconView() {
	}
}
