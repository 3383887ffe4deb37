// Stand-in for the radiusnetworks iBeacon library (not served by any registry): only the members this app calls.
package com.radiusnetworks.ibeacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class IBeaconManager {
	private final Context context;

	private IBeaconManager(Context context) {
		this.context = context;
	}

	/** Only keeps the context; it may not be attached yet (a Service field initialiser). */
	public static IBeaconManager getInstanceForApplication(Context context) {
		return new IBeaconManager(context);
	}

	/** True when the Bluetooth adapter is on. */
	public boolean checkAvailability() throws BleNotAvailableException {
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			throw new BleNotAvailableException("Bluetooth LE not supported by this device");
		}
		BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		return adapter != null && adapter.isEnabled();
	}
}
