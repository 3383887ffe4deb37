/*
 * Tests the beacon configuration protocol in both directions. Frame builders turn a configuration
 * and key into byte frames, which are compared as hex text. solveCharacteristic parses replies
 * into a PriviLin or PriviLinMultiIDs, returning 0 on success or a numeric code for a rejected
 * reply. The helpers build hex text, zero-padded replies and a one-line summary of a decoded
 * beacon. The last test binds the GATT service for real, which needs the property that tearDown
 * clears.
 */
package com.privilin.sdk.config;

import static com.privilin.sdk.config.PriviLinBroadcastID.BROADCAST_ID_1;
import static com.privilin.sdk.config.PriviLinBroadcastID.BROADCAST_ID_2;
import static com.privilin.sdk.config.PriviLinBroadcastID.BROADCAST_ID_3;
import static com.privilin.sdk.config.PriviLinBroadcastID.BROADCAST_ID_FALSE;
import static com.privilin.sdk.config.PriviLinCommunicateProtocol.solveCharacteristic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinManagerTest;
import com.privilin.sdk.locate.PriviLinMultiIDs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PriviLinCommunicateProtocolTest {
	static final String UUID = PriviLinManagerTest.UUID;
	/**
	 * The UUID as 32 hex digits, the form it takes inside UUID frames and replies.
	 */
	static final String UUID_HEX = UUID.replace("-", "");

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		// Masking with 0xff keeps negative bytes to two digits, so -59 gives c5 rather than a
		// sign-extended value.
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	static String hex(String text) {
		// ISO-8859-1 maps each character below 256 to one byte, so ASCII keys and names become
		// their byte values.
		return hex(text.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** A 20-byte characteristic reply: the hex given, then zeros. */
	static byte[] reply(String hex) {
		// Replies shorter than 20 bytes are zero-padded, and longer ones keep their full length.
		// An odd trailing hex digit is ignored.
		byte[] b = new byte[Math.max(20, hex.length() / 2)];
		for (int i = 0; i < hex.length() / 2; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static PriviLinConfig config() {
		// Major 258 and minor 772 are 0x0102 and 0x0304. Measured power -59 is the byte c5. These
		// are how the values appear in the expected frames.
		return new PriviLinConfig(UUID, 258, 772, -59, 1000, PriviLinPower.POWER_LEVEL_MINUS_4);
	}

	static String describe(PriviLin b) {
		// isEncrypted returns a number here, so the summary ends in enc1 or enc0.
		return b.getProximityUUID() + " " + b.getMajor() + "/" + b.getMinor() + " " + b.getTxpower().name() + " " + b.getMeasuredPower()
				+ " enc" + b.isEncrypted();
	}

	@After
	public void tearDown() {
		// Clears the property that PriviLinManagerTest.bluetoothOn sets, so later tests do not
		// bind real services.
		System.clearProperty("robolectric.bindRealServices");
	}

	@Test
	public void aSingleIdBeaconIsConfiguredAndReadBackAsSet() {
		String uuidFrame = hex(PriviLinCommunicateProtocol.getSingleIDBroadcast1Protocol(config()));
		String paramFrame = hex(PriviLinCommunicateProtocol.getSingleIDBroadcast2Protocol(config(), "key123"));
		// Each frame starts with a four-byte prefix. The UUID frame then carries the 16 UUID
		// bytes. The parameter frame carries major 0102, minor 0304, 64 (100, read back below as
		// 1000 ms), power fc (-4), measured power c5, the key and a final 00.
		assertEquals("86435213" + UUID_HEX, uuidFrame);
		assertEquals("86435214" + "0102" + "0304" + "64" + "fc" + "c5" + hex("key123") + "00", paramFrame);

		PriviLin read = new PriviLin();
		// The 203 reply reuses bytes from the built frames. substring(8) drops the prefix's eight
		// hex digits, and substring(8, 16) takes the major and minor 01020304.
		assertEquals(0, solveCharacteristic(reply(uuidFrame.substring(8) + paramFrame.substring(8, 16)), 20, 203, read));
		// Bytes 01, 03 and 04 read back as version 1.3.4, 5a (90) as the battery and fb (-5) as
		// the temperature.
		assertEquals(0, solveCharacteristic(reply("8643" + "010304" + "5a" + "fb" + "11" + "0000000000" + "fcc5" + "00000000" + "64"), 20, 202, read));
		// Codes 207 and 209 take raw bytes with an explicit length: the device name as text, and a
		// single byte 1 that reads back as led1.
		assertEquals(0, solveCharacteristic("Gate A".getBytes(), 6, 207, read));
		assertEquals(0, solveCharacteristic(new byte[] { 1 }, 1, 209, read));
		// All four replies fill the same PriviLin in turn, so the summaries combine fields from
		// every one of them.
		assertEquals(UUID + " 258/772 POWER_LEVEL_MINUS_4 -59 enc1", describe(read));
		assertEquals("v1.3.4 90% -5C lock1 1000ms Gate A led1", "v" + read.getHardwareVersion() + "." + read.getFirmwareVersionMajor() + "."
				+ read.getFirmwareVersionMinor() + " " + read.getBattery() + "% " + read.getTemperature() + "C lock" + read.isLocked() + " "
				+ read.getIntervalMillisecond() + "ms " + read.getDeviceName() + " led" + read.getLedState());
	}

	@Test
	public void aMultiIdBeaconIsConfiguredAndReadBackAsSet() {
		PriviLinCellsSituation cells = new PriviLinCellsSituation(BROADCAST_ID_1, BROADCAST_ID_2, BROADCAST_ID_3, BROADCAST_ID_FALSE,
				BROADCAST_ID_FALSE, BROADCAST_ID_FALSE, BROADCAST_ID_FALSE, BROADCAST_ID_FALSE, BROADCAST_ID_FALSE);
		// The used-cell count is set apart from the cell list passed to the constructor.
		cells.setUsedCellsNum(3);
		String general = hex(PriviLinCommunicateProtocol.getMultiIDsGeneralProtocol(new PriviLinConfigMultiIDs("key123", "Gate", 1000, 0, cells), "key123"));
		// The general frame's tail, from hex position 22 on, is 3012ffffff. That position comes
		// after 4 prefix bytes, 6 key bytes and the interval byte. The same tail is reused in the
		// 202 reply below.
		assertEquals("86435322" + hex("key123") + "64" + "3012ffffff", general);
		String uuidFrame = hex(PriviLinCommunicateProtocol.getMultiIDsBroadcast1Protocol(config(), 2));
		String paramFrame = hex(PriviLinCommunicateProtocol.getMultiIDsBroadcast2Protocol(config(), 2, "key123"));
		// The cell index 2 appears as the last prefix byte of the UUID frame. In the parameter
		// frame it appears right after the key, behind a three-byte prefix; that frame ends with
		// ff and 00 and has no interval byte.
		assertEquals("86435402" + UUID_HEX, uuidFrame);
		assertEquals("864355" + hex("key123") + "02" + "0102" + "0304" + "fc" + "c5" + "ff" + "00", paramFrame);

		PriviLinMultiIDs read = new PriviLinMultiIDs();
		// Reading this reply back yields cells 1, 2 and 3 with -1 for the unused six, three cells
		// in use, and the 1000 ms interval.
		assertEquals(0, solveCharacteristic(reply("8643" + "000201" + "5a" + "19" + "04" + general.substring(22) + "00c5" + "fcc5" + "f8c5" + "64"), 20, 202, read));
		assertEquals("[1, 2, 3, -1, -1, -1, -1, -1, -1] used 3, 1000ms",
				Arrays.toString(read.getCellsSituation().getUsedCellsSituation()) + " used " + read.getCellsSituation().getUsedCellsNum() + ", "
						+ read.getIntervalMillisecond() + "ms");
		// substring(20, 28) skips the six-digit prefix, the 12 key digits and the index 02 to take
		// the major and minor 01020304.
		assertEquals(0, solveCharacteristic(reply(uuidFrame.substring(8) + paramFrame.substring(20, 28)), 20, 204, read));
		// The list has one entry per used cell from the earlier 202 reply, and only the entry at
		// index 1 is expected to carry the decoded values and encryption.
		assertEquals(3, read.getBeaconList().size());
		assertEquals(UUID + " 258/772 POWER_LEVEL_MINUS_4 -59 enc1", describe(read.getBeaconList().get(1)));
		assertNotEquals(1, read.getBeaconList().get(0).isEncrypted());
	}

	@Test
	public void keyNameLedResetAndTimeFrames() {
		// The first argument, ab, is padded with zero bytes to six bytes. The second, 12345678, is
		// cut to its first six characters.
		assertEquals("86435215" + "616200000000" + hex("123456"), hex(PriviLinCommunicateProtocol.getKeyProtocol("ab", "12345678")));
		assertEquals("86439999" + hex("key123") + hex("000000"), hex(PriviLinCommunicateProtocol.getResetProtocol("key123", "000000")));
		String name = "Horticulture-Gate-01";
		// A 20-character name is split: the first frame carries characters 0 to 15, and the second
		// carries the last four, after the key.
		assertEquals("86435216" + hex(name.substring(0, 16)), hex(PriviLinCommunicateProtocol.getDeviceName1Protocol(name)));
		assertEquals("86435217" + hex("key123") + hex("e-01"), hex(PriviLinCommunicateProtocol.getDeviceName2Protocol(name, "key123")));
		// Shorter names are zero-padded: to 16 bytes in the first frame, and to 4 in the second.
		// The second is all zeros when the name fits in the first.
		assertEquals("86435216" + hex("Gate") + "000000000000000000000000", hex(PriviLinCommunicateProtocol.getDeviceName1Protocol("Gate")));
		assertEquals("86435217" + hex("key123") + "00000000", hex(PriviLinCommunicateProtocol.getDeviceName2Protocol("Gate", "key123")));
		PriviLinConfig led = config();
		led.setLedState(1);
		// LED state 1 is sent as 01, while 5 is sent as 00.
		assertEquals("86435219" + hex("key123") + "01", hex(PriviLinCommunicateProtocol.getSingleIDLedStateProtocol(led, "key123")));
		led.setLedState(5);
		assertEquals("86435219" + hex("key123") + "00", hex(PriviLinCommunicateProtocol.getSingleIDLedStateProtocol(led, "key123")));

		Calendar now = Calendar.getInstance();
		String time = hex(PriviLinCommunicateProtocol.getConfigTimeProtocol("key123"));
		// The time frame is 17 bytes, or 34 hex digits. Only the first 14 bytes are compared:
		// prefix, key, a two-byte year, the month counted from 1 (Calendar months start at 0), and
		// the day.
		assertEquals(34, time.length());
		assertEquals("86435218" + hex("key123") + String.format("%04x%02x%02x", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH)), time.substring(0, 28));
	}

	@Test
	public void unsetFieldsAndBadRepliesAreFlagged() {
		PriviLinConfig unset = new PriviLinConfig();
		// With nothing set, the UUID payload is 16 zero bytes.
		assertEquals("86435213" + "00000000000000000000000000000000", hex(PriviLinCommunicateProtocol.getSingleIDBroadcast1Protocol(unset)));
		// An unset config gives zero major and minor, 00 where the interval goes, 7f for both
		// power bytes, the key padded with zeros to six bytes, and a final 07.
		assertEquals("86435214" + "00000000" + "00" + "7f" + "7f" + hex("k") + "0000000000" + "07",
				hex(PriviLinCommunicateProtocol.getSingleIDBroadcast2Protocol(unset, "k")));
		// The multi-ID parameter frame uses the same padding and 7f bytes, with index 01 after the
		// key and ff before the final 07.
		assertEquals("864355" + hex("k") + "0000000000" + "01" + "00000000" + "7f" + "7f" + "ff" + "07",
				hex(PriviLinCommunicateProtocol.getMultiIDsBroadcast2Protocol(unset, 1, "k")));
		// A PriviLinConfigMultiIDs built from 3000 alone gives ff at the interval position and the
		// cell tail 0fffffffff.
		assertEquals("86435322" + hex("k") + "0000000000" + "ff" + "0fffffffff",
				hex(PriviLinCommunicateProtocol.getMultiIDsGeneralProtocol(new PriviLinConfigMultiIDs(3000), "k")));

		PriviLin beacon = new PriviLin();
		// The prefix 8644 in place of 8643 is refused with 30001.
		assertEquals(30001, solveCharacteristic(reply("8644010304"), 20, 202, beacon));
		// The bytes 00 02 01 after the prefix, which a multi-ID beacon accepts, give 40004 for a
		// single beacon.
		assertEquals(40004, solveCharacteristic(reply("8643000201"), 20, 202, beacon));
		// The one-byte 209 reply is refused with 40003 both for the value 2 and for two bytes.
		assertEquals(40003, solveCharacteristic(new byte[] { 2 }, 1, 209, beacon));
		assertEquals(40003, solveCharacteristic(new byte[] { 1, 0 }, 2, 209, beacon));
		// 30009 comes back for a code not handled for that kind of beacon: 210 for a single
		// beacon, and 209 for a multi-ID beacon.
		assertEquals(30009, solveCharacteristic(reply(""), 20, 210, beacon));
		assertEquals(30009, solveCharacteristic(new byte[] { 1 }, 1, 209, new PriviLinMultiIDs()));
		assertEquals(40003, solveCharacteristic(reply(""), 20, 203, new PriviLinMultiIDs()));
		// 00 03 01 in place of 00 02 01 gives 40005.
		assertEquals(40005, solveCharacteristic(reply("8643000301"), 20, 202, new PriviLinMultiIDs()));
	}

	@Test
	public void theConnectionBindsTheGattServiceAndConnectsToTheBeacon() {
		// bluetoothOn enables LE and real service binding, so bindService runs BluetoothLeService
		// itself. Idling the main looper then delivers the connection callback, after which the
		// connection holds the service and one GATT connection exists for that device.
		BluetoothAdapter adapter = PriviLinManagerTest.bluetoothOn();
		Application app = RuntimeEnvironment.getApplication();
		BleServiceConnection connection = new BleServiceConnection(null, "C4:BE:84:A1:B2:03");
		app.bindService(new Intent(app, BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(connection.getBleService());
		assertEquals(1, shadowOf(adapter.getRemoteDevice("C4:BE:84:A1:B2:03")).getBluetoothGatts().size());
	}
}
