/*
 * Turns a raw BLE advertisement and its scan response into PriviLin and PriviLinMultiIDs objects.
 * Each public formatter unpacks a PriviLinScanRaw and passes its device, RSSI and record to one of
 * three private parsers. All three parsers follow the same steps. They search offsets 2 to 5 for a
 * fixed two-byte header and look for a two-byte marker that signals a response block. They decrypt
 * that block with PriviLinEncrypt, then read the UUID, major, minor and measured power at fixed
 * offsets from the header. isMultiIDsBeacon tests the decrypted block for the multi-ID value, and
 * solveDistance turns measured power and RSSI into the distance stored on each parsed beacon.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothDevice;

import com.evvilor.decryption.DecryptProcess;
import com.privilin.sdk.config.PriviLinPower;
import com.privilin.sdk.utils.DataConvertUtils;
import com.privilin.sdk.utils.PriviLinEncrypt;

/**
 * All members are static and the class keeps no state, so its methods can be called in any order.
 */
public class PriviLinScanProtocol {

	/*
	 * judge whether the Beacon is multiIDs format
	 * 
	 * @param priviLinScanRaw raw data of a beacon
	 * 
	 * @return It returns true if the beacon is multiIDs format, otherwise it
	 * returns false.
	 */
	public static boolean isMultiIDsBeacon(PriviLinScanRaw priviLinScanRaw) {
		boolean result = false;
		if (priviLinScanRaw.getScanRecord() != null) {
			// A null record, or a record with no marker, returns false without decrypting
			// anything.
			boolean responseFonud = false;
			int responseStartByte = 34;
			int recordLength = priviLinScanRaw.getScanRecord().length;
			// The loop runs over every offset with no early exit, so when several checks match,
			// the last one decides whether decryption starts at byte 34 or byte 35.
			for (int i = 2; i <= 5; i++) {
				if (i + 31 < recordLength
						&& ((priviLinScanRaw.getScanRecord()[i + 30] & 0xFF) == 0x86)
						&& ((priviLinScanRaw.getScanRecord()[i + 31] & 0xFF) == 0x43)) {
					responseStartByte = 34;
					responseFonud = true;
				}
				if (i + 32 < recordLength
						&& ((priviLinScanRaw.getScanRecord()[i + 31] & 0xFF) == 0x86)
						&& ((priviLinScanRaw.getScanRecord()[i + 32] & 0xFF) == 0x43)) {
					responseStartByte = 35;
					responseFonud = true;
				}
			}
			if (responseFonud) {
				byte[] decryptScanDatas = PriviLinEncrypt.decryptResponseDatas(
						priviLinScanRaw.getScanRecord(), responseStartByte);
				// Only byte 1 of the decrypted block is tested here; the multi-ID parser
				// additionally requires byte 0 to be zero.
				if (decryptScanDatas[1] == 2) {
					result = true;
				}
			}
		}
		return result;
	}

	/*
	 * format the scan data to be a object of PriviLin
	 * 
	 * @param priviLinScanRaw raw data of a beacon
	 * 
	 * @return It returns the beacon in object of PriviLin.
	 */
	public static PriviLin formatToPriviLin(
			PriviLinScanRaw priviLinScanRaw) {
		// This parser never sets the encrypted flag, so major is always taken from the record
		// unchanged.
		return fromScanDataToPriviLin(
				priviLinScanRaw.getbluetoothDevice(),
				priviLinScanRaw.getRssi(), priviLinScanRaw.getScanRecord());
	}

	/*
	 * format the scan data to be a object of PriviLin
	 * 
	 * @param priviLinScanRaw raw data of a beacon
	 * 
	 * @param priviLinMultiIDs a object of PriviLinMultiIDs
	 * 
	 * @return It returns the beacon in object of PriviLin.
	 */
	public static PriviLin formatToPriviLin(
			PriviLinScanRaw priviLinScanRaw,
			PriviLinMultiIDs priviLinMultiIDs) {
		// Besides returning the PriviLin for this advertisement, this fills the passed container
		// as a side effect whenever the response or the device address meets the multi-ID rules.
		return fromScanDataToPriviLin(
				priviLinScanRaw.getbluetoothDevice(),
				priviLinScanRaw.getRssi(), priviLinScanRaw.getScanRecord(),
				priviLinMultiIDs);
	}

	/*
	 * format the scan data to be a object of PriviLinMultiIDs
	 * 
	 * @param priviLinScanRaw raw data of a beacon
	 * 
	 * @return It returns the beacon in object of PriviLinMultiIDs.
	 */
	public static PriviLinMultiIDs formatToPriviLinMultiIDs(
			PriviLinScanRaw priviLinScanRaw) {
		// The returned container holds exactly one PriviLin. It is null or empty under the same
		// header and signature rules as the single parser.
		return fromScanDataToPriviLinMultiIDs(
				priviLinScanRaw.getbluetoothDevice(),
				priviLinScanRaw.getRssi(), priviLinScanRaw.getScanRecord());
	}

	/*
	 * Get the distance between the BLE device and handset
	 * 
	 * @param power : TX power of the BLE device
	 * 
	 * @param rssi : RSSI value of the BLE device
	 * 
	 * @return it returns the distance value
	 */
	public static float solveDistance(int power, int rssi) {
		// The bands below cover every int, so dis is always replaced; the curve is picked by how
		// far rssi sits from power. Example: power -59 and rssi -70 differ by -11, which falls in
		// the (power-15, power] band and gives 0.0133*121 + 0.0667*11 + 1 ≈ 3.34. Equal values
		// give exactly 1.
		float dis = 0;
		// Any rssi more than 20 above the reference is clamped to 0.1.
		if (rssi > power + (20)) {
			dis = (float) 0.1;
		} else if (rssi > power && rssi <= power + (20)) {
			dis = (float) (0.002 * (rssi - power) * (rssi - power)
					- 0.0857 * (rssi - power) + 1);
		} else if (rssi > power - (15) && rssi <= power) {
			dis = (float) (0.0133 * (rssi - power) * (rssi - power)
					- 0.0667 * (rssi - power) + 1);
		} else if (rssi > power - (25) && rssi <= power - (15)) {
			dis = (float) (0.033 * (rssi - power) * (rssi - power)
					+ 0.8187 * (rssi - power) + 9.8626);
		} else if (rssi > power - (33) && rssi <= power - (25)) {
			dis = (float) (0.05 * (rssi - power) * (rssi - power) + 2.15 * (rssi - power) + 32.5);
		} else if (rssi > power - (39) && rssi <= power - (33)) {
			dis = (float) (0.0571 * (rssi - power) * (rssi - power) + 3.1143 * (rssi - power) + 56.5429);
		} else if (rssi <= power - (39)) {
			// From 39 below the reference onward the estimate grows linearly by 1.3 per step: rssi
			// 45 below power gives -1.3*(-6) + 22 = 29.8.
			dis = (float) (-1.3 * (rssi - power + 39) + 22);
		}
		return dis;
	}

	/**
	 * Returns null for a null record, a missing header or a record too short to hold measured
	 * power. Returns an empty PriviLin when either of two fixed four-byte signatures is seen
	 * first.
	 */
	private static PriviLin fromScanDataToPriviLin(BluetoothDevice device,
			int rssi, byte[] scanData) {
		PriviLin tmpBeacons = null;
		if (scanData != null) {
			boolean responseFonud = false;
			// This default matters only when no marker is found, and in that case nothing is
			// decrypted.
			int responseStartByte = 34;
			boolean patternFound = false;
			int i = 2;
			// One pass hunts both the header and the response marker. Because the loop stops at
			// the header, the marker is checked only at offsets up to the header's position.
			while (i <= 5) {
				if (i + 31 < scanData.length
						&& ((scanData[i + 30] & 0xFF) == 0x86)
						&& ((scanData[i + 31] & 0xFF) == 0x43)) {
					responseStartByte = 34;
					responseFonud = true;
				}
				if (i + 32 < scanData.length
						&& ((scanData[i + 31] & 0xFF) == 0x86)
						&& ((scanData[i + 32] & 0xFF) == 0x43)) {
					responseStartByte = 35;
					responseFonud = true;
				}

				// This stops reads past the end. A record of 5 bytes or fewer leaves patternFound
				// false, so the method returns null.
				if (i + 3 >= scanData.length) {
					break;
				}
				// The header sits at i+2 and i+3, and i stays as the base for every fixed offset
				// below: the UUID at i+4 to i+19, major at i+20, minor at i+22 and measured power
				// at i+24.
				if (((scanData[i + 2] & 0xFF) == 0x02)
						&& ((scanData[i + 3] & 0xFF) == 0x15)) {
					patternFound = true;
					break;
				}
				// These signatures give an empty PriviLin with default fields, unlike the null
				// returned for records with no header.
				if (((scanData[i] & 0xFF) == 0x2d)
						&& ((scanData[i + 1] & 0xFF) == 0x24)
						&& ((scanData[i + 2] & 0xFF) == 0xbf)
						&& ((scanData[i + 3] & 0xFF) == 0x16)) {
					return new PriviLin();
				}
				if (((scanData[i] & 0xFF) == 0xad)
						&& ((scanData[i + 1] & 0xFF) == 0x77)
						&& ((scanData[i + 2] & 0xFF) == 0)
						&& ((scanData[i + 3] & 0xFF) == 0xc6)) {
					return new PriviLin();
				}
				i++;
			}
			// i+24 is the last byte read, so the record must be longer than that. With the header
			// at i = 2, at least 27 bytes are needed.
			if (!patternFound || scanData.length <= i + 24) {
				return null;
			}
			tmpBeacons = new PriviLin();
			if (responseFonud) {
				byte[] decryptScanDatas = PriviLinEncrypt
						.decryptResponseDatas(scanData, responseStartByte);
				// In the decrypted block, bytes 0 to 2 hold the version fields. They are masked
				// with 0xFF so values above 127 stay positive.
				tmpBeacons.setHardwareVersion(decryptScanDatas[0] & 0xFF);
				tmpBeacons.setFirmwareVersionMajor(decryptScanDatas[1] & 0xFF);
				tmpBeacons.setFirmwareVersionMinor(decryptScanDatas[2] & 0xFF);
				// Battery and temperature are passed as signed bytes, so raw values above 127
				// arrive negative.
				tmpBeacons.setBattery(decryptScanDatas[3]);
				tmpBeacons.setTemperature(decryptScanDatas[4]);
				// Here the lock needs the whole byte to equal 1; a byte of 0x03 counts as
				// unlocked.
				if (decryptScanDatas[5] == 0x01) {
					tmpBeacons.setLocked(1);
				} else {
					tmpBeacons.setLocked(0);
				}
				tmpBeacons.setTxpower(PriviLinPower
						.getPower(decryptScanDatas[21]));
				// Interval is stored in 10 ms steps: a byte of 100 gives 1000.
				tmpBeacons.setIntervalMillisecond((decryptScanDatas[22] & 0xFF) * 10);
			}
			// The timestamp is set whether or not a response was decrypted.
			tmpBeacons.setTimestampMillisecond(DataConvertUtils
					.getCurrentTimestampMillisecond());
			// Major and minor are read big-endian: bytes 0x01 and 0x02 give 258.
			tmpBeacons
					.setMajor((scanData[i + 20] & 0xFF) * 256 + (scanData[i + 21] & 0xFF));
			tmpBeacons
					.setMinor((scanData[i + 22] & 0xFF) * 256 + (scanData[i + 23] & 0xFF));
			// Measured power stays a signed byte and is the reference that solveDistance compares
			// rssi against.
			tmpBeacons.setMeasuredPower(scanData[i + 24]);
			tmpBeacons.setRssi(rssi);
			byte[] proximityUuidBytes = new byte[16];
			System.arraycopy(scanData, i + 4, proximityUuidBytes, 0, 16);
			String hexString = DataConvertUtils
					.bytesToHexString(proximityUuidBytes);
			// The 32-character hex form of the 16 UUID bytes is split into groups of 8, 4, 4, 4
			// and 12 joined by dashes.
			StringBuilder sb = new StringBuilder();
			sb.append(hexString.substring(0, 8));
			sb.append("-");
			sb.append(hexString.substring(8, 12));
			sb.append("-");
			sb.append(hexString.substring(12, 16));
			sb.append("-");
			sb.append(hexString.substring(16, 20));
			sb.append("-");
			sb.append(hexString.substring(20, 32));
			tmpBeacons.setProximityUUID(sb.toString());
			// Without a device, address, name and distance are never set.
			if (device != null) {
				tmpBeacons.setDeviceAddress(device.getAddress());
				tmpBeacons.setDeviceName(device.getName());
				tmpBeacons.setDistance(PriviLinScanProtocol.solveDistance(
						tmpBeacons.getMeasuredPower(), tmpBeacons.getRssi()));
			}
		}
		return tmpBeacons;
	}

	/**
	 * This uses the same header, length and signature rules as the single-ID parser. It also reads
	 * the encrypted flag, may decode major, and writes the shared fields into beaconMultiIDs.
	 * beaconMultiIDs must be non-null whenever the header is found, because the address check at
	 * the end always reads it.
	 */
	private static PriviLin fromScanDataToPriviLin(BluetoothDevice device,
			int rssi, byte[] scanData, PriviLinMultiIDs beaconMultiIDs) {
		PriviLin tmpBeacons = null;
		if (scanData != null) {
			boolean responseFonud = false;
			int responseStartByte = 34;
			boolean patternFound = false;
			int i = 2;
			while (i <= 5) {
				if (i + 31 < scanData.length
						&& ((scanData[i + 30] & 0xFF) == 0x86)
						&& ((scanData[i + 31] & 0xFF) == 0x43)) {
					responseStartByte = 34;
					responseFonud = true;
				}
				if (i + 32 < scanData.length
						&& ((scanData[i + 31] & 0xFF) == 0x86)
						&& ((scanData[i + 32] & 0xFF) == 0x43)) {
					responseStartByte = 35;
					responseFonud = true;
				}

				if (i + 3 >= scanData.length) {
					break;
				}
				if (((scanData[i + 2] & 0xFF) == 0x02)
						&& ((scanData[i + 3] & 0xFF) == 0x15)) {
					patternFound = true;
					break;
				}
				if (((scanData[i] & 0xFF) == 0x2d)
						&& ((scanData[i + 1] & 0xFF) == 0x24)
						&& ((scanData[i + 2] & 0xFF) == 0xbf)
						&& ((scanData[i + 3] & 0xFF) == 0x16)) {
					return new PriviLin();
				}
				if (((scanData[i] & 0xFF) == 0xad)
						&& ((scanData[i + 1] & 0xFF) == 0x77)
						&& ((scanData[i + 2] & 0xFF) == 0)
						&& ((scanData[i + 3] & 0xFF) == 0xc6)) {
					return new PriviLin();
				}
				i++;
			}
			if (!patternFound || scanData.length <= i + 24) {
				return null;
			}
			tmpBeacons = new PriviLin();
			if (responseFonud) {
				byte[] decryptScanDatas = PriviLinEncrypt
						.decryptResponseDatas(scanData, responseStartByte);
				// The returned beacon is marked with setEvvilorBeacon(1) whenever a response was
				// decrypted, whatever its version bytes say.
				tmpBeacons.setEvvilorBeacon(1);
				tmpBeacons.setHardwareVersion(decryptScanDatas[0] & 0xFF);
				tmpBeacons.setFirmwareVersionMajor(decryptScanDatas[1] & 0xFF);
				tmpBeacons.setFirmwareVersionMinor(decryptScanDatas[2] & 0xFF);
				tmpBeacons.setBattery(decryptScanDatas[3]);
				tmpBeacons.setTemperature(decryptScanDatas[4]);
				tmpBeacons.setTxpower(PriviLinPower
						.getPower(decryptScanDatas[21]));
				tmpBeacons.setIntervalMillisecond((decryptScanDatas[22] & 0xFF) * 10);
				// Only decrypted byte 0 = 0 together with byte 1 = 2 feeds the container. A record
				// that isMultiIDsBeacon accepts can still skip this block if byte 0 is nonzero.
				if (decryptScanDatas[0] == 0x00 && decryptScanDatas[1] == 0x02) {
					beaconMultiIDs.setTimestampMillisecond(DataConvertUtils
							.getCurrentTimestampMillisecond());
					beaconMultiIDs.setHardwareVersion(decryptScanDatas[0] & 0xFF);
					beaconMultiIDs.setFirmwareVersionMajor(decryptScanDatas[1] & 0xFF);
					beaconMultiIDs.setFirmwareVersionMinor(decryptScanDatas[2] & 0xFF);
					beaconMultiIDs.setBattery(decryptScanDatas[3]);
					beaconMultiIDs.setTemperature(decryptScanDatas[4]);
					beaconMultiIDs.setIntervalMillisecond((decryptScanDatas[22] & 0xFF) * 10);

					beaconMultiIDs.setEvvilorBeacon(1);

					// Bit 0x02 of byte 5 marks an encrypted beacon. It decides below whether MAC
					// bytes 3 and 4 and the major go through DecryptProcess.
					if ((decryptScanDatas[5] & 0x02) > 0) {
						tmpBeacons.setEncrypted(1);
					} else {
						tmpBeacons.setEncrypted(0);
					}

					// Response bytes 6 to 11 form the container's MAC address.
					byte[] tmpMac = new byte[6];
					tmpMac[0] = decryptScanDatas[6];
					tmpMac[1] = decryptScanDatas[7];
					tmpMac[2] = decryptScanDatas[8];
					tmpMac[3] = decryptScanDatas[9];
					tmpMac[4] = decryptScanDatas[10];
					tmpMac[5] = decryptScanDatas[11];

					// For encrypted beacons, response bytes 9 and 10 are passed to
					// DecryptProcess.GetUuidMajorMinorPublic and read back after the call to
					// replace MAC bytes 3 and 4. The UUID and minor buffers are discarded.
					if (tmpBeacons.isEncrypted() == 1) {
						byte[] tmpMac2 = new byte[2];
						tmpMac2[0] = decryptScanDatas[9];
						tmpMac2[1] = decryptScanDatas[10];
						byte[] uuidBytes = new byte[16];
						byte[] minorBytes = new byte[2];
						DecryptProcess.GetUuidMajorMinorPublic(uuidBytes, tmpMac2, minorBytes);
												
						// The top two bits of response byte 23 are ORed into MAC byte 3: 0x12 with
						// 0x80 becomes 0x92. The address check at the end clears these same two
						// bits with 0x3f.
						tmpMac[3] = (byte) ((tmpMac2[0] & 0xFF) | (decryptScanDatas[23] & 0xC0));
						tmpMac[4] = tmpMac2[1];
					}
					beaconMultiIDs.setDeviceAddress(DataConvertUtils
							.bytesToMacString(tmpMac));
					
					// Here the lock is a bit test, so byte 5 = 0x03 reads as both locked and
					// encrypted.
					if ((decryptScanDatas[5] & 0x01) > 0) {
						beaconMultiIDs.setLocked(1);
						tmpBeacons.setLocked(1);
					} else {
						beaconMultiIDs.setLocked(0);
						tmpBeacons.setLocked(0);
					}
				} else {
					// Outside the multi-ID version, the lock needs the byte to equal 1 exactly, as
					// in the single-ID parser.
					if (decryptScanDatas[5] == 0x01) {
						tmpBeacons.setLocked(1);
					} else {
						tmpBeacons.setLocked(0);
					}
				}
			}
			tmpBeacons.setTimestampMillisecond(DataConvertUtils
					.getCurrentTimestampMillisecond());

			// setEncrypted is called only inside the multi-ID block, so for other records this
			// test depends on PriviLin's initial value.
			if (tmpBeacons.isEncrypted() != 1) {
				tmpBeacons
						.setMajor((scanData[i + 20] & 0xFF) * 256 + (scanData[i + 21] & 0xFF));
			} else {
				// The two major bytes go to DecryptProcess and are read back after the call, then
				// combined big-endian as in the plain path.
				byte[] majorBytes = new byte[2];
				majorBytes[0] = scanData[i + 20];
				majorBytes[1] = scanData[i + 21];
				byte[] uuidBytes = new byte[16];
				byte[] minorBytes = new byte[2];
				DecryptProcess.GetUuidMajorMinorPublic(uuidBytes, majorBytes, minorBytes);
				tmpBeacons.setMajor((majorBytes[0] & 0xFF) * 256 + (majorBytes[1] & 0xFF));
			}
			tmpBeacons
					.setMinor((scanData[i + 22] & 0xFF) * 256 + (scanData[i + 23] & 0xFF));
			tmpBeacons.setMeasuredPower(scanData[i + 24]);
			tmpBeacons.setRssi(rssi);
			byte[] proximityUuidBytes = new byte[16];
			System.arraycopy(scanData, i + 4, proximityUuidBytes, 0, 16);
			String hexString = DataConvertUtils
					.bytesToHexString(proximityUuidBytes);
			StringBuilder sb = new StringBuilder();
			sb.append(hexString.substring(0, 8));
			sb.append("-");
			sb.append(hexString.substring(8, 12));
			sb.append("-");
			sb.append(hexString.substring(12, 16));
			sb.append("-");
			sb.append(hexString.substring(16, 20));
			sb.append("-");
			sb.append(hexString.substring(20, 32));
			tmpBeacons.setProximityUUID(sb.toString());
			if (device != null) {				
				tmpBeacons.setDeviceAddress(device.getAddress());
				tmpBeacons.setDeviceName(device.getName());
				tmpBeacons.setDistance(PriviLinScanProtocol.solveDistance(
					tmpBeacons.getMeasuredPower(), tmpBeacons.getRssi()));
			}

			// A null device gives an empty array, which fails the length test, so the fallback
			// below needs a device.
			byte[] deviceAddressTmp = device == null ? new byte[0] : DataConvertUtils.macStringToBytes(device.getAddress());
			// If beaconMultiIDs is not yet marked, a device address with a fixed three-byte prefix
			// and either top bit of byte 3 set marks it instead. Those bits are cleared first, so
			// 0xC5 becomes 0x05.
			if (deviceAddressTmp.length == 6 && deviceAddressTmp[0] == 0x19 && deviceAddressTmp[1] == 0x18
					&& deviceAddressTmp[2] == (byte)0xfa && (deviceAddressTmp[3] & 0xc0) != 0 && beaconMultiIDs.isEvvilorBeacon() != 1) {
				deviceAddressTmp[3] &= 0x3f;			
				beaconMultiIDs.setEvvilorBeacon(1);
				beaconMultiIDs.setDeviceAddress(DataConvertUtils.bytesToMacString(deviceAddressTmp));
				beaconMultiIDs.setTimestampMillisecond(DataConvertUtils
						.getCurrentTimestampMillisecond());
			}
		}
		return tmpBeacons;
	}

	/**
	 * Builds the container and a single PriviLin together. Battery, temperature, lock and interval
	 * go to the container; version, tx power, the encrypted flag and the advertised fields go to
	 * the inner beacon. No version or address-prefix check is made here.
	 */
	private static PriviLinMultiIDs fromScanDataToPriviLinMultiIDs(
			BluetoothDevice device, int rssi, byte[] scanData) {
		PriviLinMultiIDs tmpBeacons = null;
		if (scanData != null) {
			boolean responseFonud = false;
			int responseStartByte = 34;
			boolean patternFound = false;
			int i = 2;
			while (i <= 5) {
				if (i + 31 < scanData.length
						&& ((scanData[i + 30] & 0xFF) == 0x86)
						&& ((scanData[i + 31] & 0xFF) == 0x43)) {
					responseStartByte = 34;
					responseFonud = true;
				}
				if (i + 32 < scanData.length
						&& ((scanData[i + 31] & 0xFF) == 0x86)
						&& ((scanData[i + 32] & 0xFF) == 0x43)) {
					responseStartByte = 35;
					responseFonud = true;
				}

				if (i + 3 >= scanData.length) {
					break;
				}
				if (((scanData[i + 2] & 0xFF) == 0x02)
						&& ((scanData[i + 3] & 0xFF) == 0x15)) {
					patternFound = true;
					break;
				}
				if (((scanData[i] & 0xFF) == 0x2d)
						&& ((scanData[i + 1] & 0xFF) == 0x24)
						&& ((scanData[i + 2] & 0xFF) == 0xbf)
						&& ((scanData[i + 3] & 0xFF) == 0x16)) {
					return new PriviLinMultiIDs();
				}
				if (((scanData[i] & 0xFF) == 0xad)
						&& ((scanData[i + 1] & 0xFF) == 0x77)
						&& ((scanData[i + 2] & 0xFF) == 0)
						&& ((scanData[i + 3] & 0xFF) == 0xc6)) {
					return new PriviLinMultiIDs();
				}
				i++;
			}
			if (!patternFound || scanData.length <= i + 24) {
				return null;
			}
			tmpBeacons = new PriviLinMultiIDs();
			PriviLin tmpBeacon = new PriviLin();
			// Any decrypted response fills both objects, with no check on the version bytes.
			if (responseFonud) {
				byte[] decryptScanDatas = PriviLinEncrypt
						.decryptResponseDatas(scanData, responseStartByte);
				tmpBeacon.setHardwareVersion(decryptScanDatas[0] & 0xFF);
				tmpBeacon.setFirmwareVersionMajor(decryptScanDatas[1] & 0xFF);
				tmpBeacon.setFirmwareVersionMinor(decryptScanDatas[2] & 0xFF);
				tmpBeacons.setBattery(decryptScanDatas[3]);
				tmpBeacons.setTemperature(decryptScanDatas[4]);

				if ((decryptScanDatas[5] & 0x02) > 0) {
					tmpBeacon.setEncrypted(1);
				} else {
					tmpBeacon.setEncrypted(0);
				}
				// The lock is a bit test here, as in the multi-ID branch of the previous parser.
				if ((decryptScanDatas[5] & 0x01) > 0) {
					tmpBeacons.setLocked(1);
					tmpBeacon.setLocked(1);
				} else {
					tmpBeacons.setLocked(0);
					tmpBeacon.setLocked(0);
				}

				tmpBeacon.setTxpower(PriviLinPower
						.getPower(decryptScanDatas[21]));
				tmpBeacon.setIntervalMillisecond((decryptScanDatas[22] & 0xFF) * 10);
				tmpBeacons.setIntervalMillisecond((decryptScanDatas[22] & 0xFF) * 10);

			}
			// Each object reads the clock separately, so the two timestamps can differ slightly.
			tmpBeacon.setTimestampMillisecond(DataConvertUtils
					.getCurrentTimestampMillisecond());
			tmpBeacons.setTimestampMillisecond(DataConvertUtils
					.getCurrentTimestampMillisecond());

			// setEncrypted is called only when a response was decrypted; otherwise this depends on
			// PriviLin's initial value.
			if (tmpBeacon.isEncrypted() != 1) {
				tmpBeacon
						.setMajor((scanData[i + 20] & 0xFF) * 256 + (scanData[i + 21] & 0xFF));
			} else {
				byte[] majorBytes = new byte[2];
				majorBytes[0] = scanData[i + 20];
				majorBytes[1] = scanData[i + 21];
				byte[] uuidBytes = new byte[16];
				byte[] minorBytes = new byte[2];
				DecryptProcess.GetUuidMajorMinorPublic(uuidBytes, majorBytes, minorBytes);
				tmpBeacon.setMajor((majorBytes[0] & 0xFF) * 256 + (majorBytes[1] & 0xFF));
			}
			tmpBeacon
					.setMinor((scanData[i + 22] & 0xFF) * 256 + (scanData[i + 23] & 0xFF));
			tmpBeacon.setMeasuredPower(scanData[i + 24]);
			tmpBeacon.setRssi(rssi);
			byte[] proximityUuidBytes = new byte[16];
			System.arraycopy(scanData, i + 4, proximityUuidBytes, 0, 16);
			String hexString = DataConvertUtils
					.bytesToHexString(proximityUuidBytes);
			StringBuilder sb = new StringBuilder();
			sb.append(hexString.substring(0, 8));
			sb.append("-");
			sb.append(hexString.substring(8, 12));
			sb.append("-");
			sb.append(hexString.substring(12, 16));
			sb.append("-");
			sb.append(hexString.substring(16, 20));
			sb.append("-");
			sb.append(hexString.substring(20, 32));
			tmpBeacon.setProximityUUID(sb.toString());
			if (device != null) {
				tmpBeacon.setDeviceAddress(device.getAddress());
				tmpBeacon.setDeviceName(device.getName());
				tmpBeacon.setDistance(PriviLinScanProtocol.solveDistance(
						tmpBeacon.getMeasuredPower(), tmpBeacon.getRssi()));
			}
			// The single parsed beacon is the only entry added to the returned container.
			tmpBeacons.addBeaconList(tmpBeacon);
		}
		return tmpBeacons;
	}
}
