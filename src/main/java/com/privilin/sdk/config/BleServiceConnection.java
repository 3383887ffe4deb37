/*
 * Manages the binding to a BluetoothLeService. When the service connects, it takes the service
 * from the LocalBinder and initializes it; if that succeeds, it connects to the device address
 * given at construction. On disconnect it drops the reference, so getBleService returns null until
 * the service connects again.
 */
package com.privilin.sdk.config;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class BleServiceConnection implements ServiceConnection {
	private BluetoothLeService mBluetoothLeService = null;

	private String mDeviceAddress = null;

	public BleServiceConnection(BluetoothLeService mBluetoothLeService,
			String mDeviceAddress) {
		this.mBluetoothLeService = mBluetoothLeService;
		this.mDeviceAddress = mDeviceAddress;
	}

	@Override
	public void onServiceConnected(ComponentName name,
			IBinder service) {
		mBluetoothLeService = ((BluetoothLeService.LocalBinder)service).getService();
		if (!mBluetoothLeService.initialize()) {
			Log.e("acme", "Unable to initialize bluetooth!");
		} else {
			mBluetoothLeService.connect(mDeviceAddress);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mBluetoothLeService = null;
		Log.i("ble", "onServiceDisconnected--4");
	}

	public BluetoothLeService getBleService() {
		return mBluetoothLeService;
	}
}
