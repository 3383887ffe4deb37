/*
 * Two notifications, one when the binding completes and one when it is lost.
 */
package com.privilin.sdk;

/**
 * Binding state of the scan service.
 */
public interface ScanServiceStateCallback {
	void onServiceConnected();

	void onServiceDisconnected();
}
