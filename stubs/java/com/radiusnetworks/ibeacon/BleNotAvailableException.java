// Stand-in for the radiusnetworks iBeacon library (not served by any registry): only the members this app calls.
package com.radiusnetworks.ibeacon;

public class BleNotAvailableException extends RuntimeException {
	public BleNotAvailableException(String message) {
		super(message);
	}
}
