/*
 * Static helpers that turn bytes into hex, UUID and MAC text and back, handle two-byte big-endian
 * integers, and build a seven-byte record of the current time from them.
 */
package com.privilin.sdk.utils;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Hex, UUID, MAC and big-endian conversions used by the scan and config protocols.
 */
public class DataConvertUtils {

	public static long getCurrentTimestampMillisecond() {
		return System.currentTimeMillis();
	}

	/** Two lower-case hex digits per byte, no separators. */
	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		for (byte b : src) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] hexStringToByte(String hex) {
		// Two digits make one byte, so an odd trailing digit is ignored; a non-hex digit throws
		// NumberFormatException.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}

	/** Formats the first 16 bytes as 8-4-4-4-12. */
	public static String byte16ToProximityUuidStr(byte[] datas) {
		// Arrays.copyOf pads a shorter array with zero bytes, so fewer than 16 input bytes still
		// give a full UUID string.
		String hex = bytesToHexString(Arrays.copyOf(datas, 16));
		return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
				+ hex.substring(16, 20) + "-" + hex.substring(20, 32);
	}

	public static byte[] proximityUuidToBytes(String uuid) {
		// Dashes are removed before parsing, and the result is cut or zero-padded to exactly 16
		// bytes.
		return Arrays.copyOf(hexStringToByte(uuid.replace("-", "")), 16);
	}

	/** Big-endian, high byte first. */
	public static byte[] intToByteArrayTwo(int value) {
		// Only the low 16 bits survive; for example, 0x1234 gives the bytes 0x12 then 0x34.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public static int byte2ToInt(byte[] b) {
		// Masking reads both bytes as unsigned, so {0xFF, 0x01} gives 65281 rather than a negative
		// number.
		return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
	}

	/** Year (2 bytes, big-endian), month 1-12, day, hour, minute, second. */
	public static byte[] getCurrentTimeBytes() {
		Calendar c = Calendar.getInstance();
		byte[] year = intToByteArrayTwo(c.get(Calendar.YEAR));
		// Calendar months count from 0, hence the +1.
		return new byte[] { year[0], year[1], (byte) (c.get(Calendar.MONTH) + 1),
				(byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
				(byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND) };
	}

	/** "AA:BB:CC:DD:EE:FF" to 6 bytes. */
	public static byte[] macStringToBytes(String mac) {
		return hexStringToByte(mac.replace(":", ""));
	}

	/** Upper case, colon-separated, as BluetoothDevice.getAddress() gives it. */
	public static String bytesToMacString(byte[] mac) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++) {
			sb.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i] & 0xFF));
		}
		return sb.toString();
	}
}
