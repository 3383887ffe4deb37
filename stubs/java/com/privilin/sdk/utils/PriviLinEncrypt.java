// Stand-in for the beacon maker's response cipher (not in the tree): returns the response bytes as they stand, not deciphered.
package com.privilin.sdk.utils;

import java.util.Arrays;

public class PriviLinEncrypt {

	/** Bytes from responseStartByte to the end of the record, zero-padded to at least 24. */
	public static byte[] decryptResponseDatas(byte[] scanRecord, int responseStartByte) {
		return Arrays.copyOfRange(scanRecord, responseStartByte,
				Math.max(scanRecord.length, responseStartByte + 24));
	}
}
