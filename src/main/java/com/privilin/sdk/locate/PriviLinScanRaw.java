/*
 * Holds one scan result (device, advertisement bytes and RSSI) for the parsers in
 * PriviLinScanProtocol to read.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothDevice;

import java.util.Arrays;

/**
 * The raw device.
 *
 */
public class PriviLinScanRaw {

	private BluetoothDevice bluetoothDevice = null;

	private byte[] scanRecord = null;

	private int rssi = 0;

	public PriviLinScanRaw(BluetoothDevice bluetoothDevice, byte[] scanRecord,
			int rssi) {
		this.bluetoothDevice = bluetoothDevice;
		// The record is copied, so later changes to the caller's array do not reach this object; a
		// null record throws NullPointerException.
		this.scanRecord = Arrays.copyOf(scanRecord, scanRecord.length);
		this.rssi = rssi;
	}

	public BluetoothDevice getbluetoothDevice() {
		return bluetoothDevice;
	}

	public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
		this.bluetoothDevice = bluetoothDevice;
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public byte[] getScanRecord() {
		return scanRecord;
	}

	public void setScanRecord(byte[] scanRecord) {
		this.scanRecord = Arrays.copyOf(scanRecord, scanRecord.length);
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
}
