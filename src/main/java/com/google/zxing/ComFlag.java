/*
 * Holds seven distinct int constants, 0x01 through 0x07, one for each named scan-related flag.
 */
package com.google.zxing;

public class ComFlag {
	public static final int QUIT = 0x01;
	
	public static final int DECODE = 0x02;
	
	public static final int RESTART_PREVIEW = 0x03;
	
	public static final int DECODE_SUCCEEDED = 0x04;

	public static final int DECODE_FAILED = 0x05;
	
	public static final int RETURN_SCAN_RESULT = 0x06;
	
	public static final int LAUNCH_PRODUCT_QUERY = 0x07;
}
