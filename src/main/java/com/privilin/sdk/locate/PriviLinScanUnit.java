/*
 * Runs BluetoothAdapter.startLeScan scanning through one shared instance and forwards every result
 * with a non-null device to PriviLinFilter. init must be called first, because it stores the
 * context and fetches the adapter; until then isSuportBLE returns false and start does nothing.
 * destory drops the adapter, so start and stop do nothing until init runs again.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The scan device unit
 *
 */
public class PriviLinScanUnit {

	private static final String TAG = "PriviLinScanUnit";

	private Context context;

	private BluetoothAdapter bluetoothAdapter = null;

	private static PriviLinScanUnit instance = null;

	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (device != null) {
				PriviLinFilter.getInstance().addDevice(device, rssi, scanRecord);
			}
		}
	};

	/**
	 * Created on first use; synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized PriviLinScanUnit getInstance() {
		if (instance == null) {
			instance = new PriviLinScanUnit();
		}
		return instance;
	}

	private PriviLinScanUnit() {

	}

	public boolean init(Context context) {
		boolean ret = false;
		synchronized (this) {
			this.context = context;
			// Returns true only when the BLE feature exists, an adapter is found and Bluetooth is
			// on. When Bluetooth is off the adapter is still kept, and start checks again at call
			// time.
			if (isSuportBLE()) {
				BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
				bluetoothAdapter = bluetoothManager.getAdapter();
				if (bluetoothAdapter != null) {
					ret = bluetoothAdapter.isEnabled();
				}
			}
			return ret;
		}
	}

	public boolean isSuportBLE() {
		boolean ret = false;
		// Before init the context is null, and the resulting exception is caught and logged, so
		// this returns false.
		try {
			ret = this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		} catch (Exception e) {
			Log.e(PriviLinScanUnit.TAG, "isSuportBeacon", e);
		}
		return ret;
	}

	public boolean isBluetoothEnabled() {
		boolean ret = false;
		if (bluetoothAdapter != null) {
			ret = bluetoothAdapter.isEnabled();
		}
		return ret;
	}

	public void start() {
		if (isSuportBLE() && isBluetoothEnabled()) {
			if (bluetoothAdapter != null) {
				bluetoothAdapter.startLeScan(leScanCallback);
			}
		}

	}

	public void stop() {
		if (isSuportBLE()) {
			if (bluetoothAdapter != null) {
				try {
					// Any exception from stopLeScan is ignored.
					bluetoothAdapter.stopLeScan(leScanCallback);
				} catch (Exception e) {
				}
			}
		}
	}

	public void destory() {
		if (bluetoothAdapter != null) {
			bluetoothAdapter = null;
		}
	}
}
