/*
 * Tests beacon ranging and region monitoring, both through the scan service and piece by piece.
 * The static helpers, also used by PriviLinCommunicateProtocolTest, turn on a shadowed LE adapter
 * with real bound services, fetch the scan callback the SDK registers, and build advertisement
 * bytes. tearDown undoes this: it stops the scan service, clears the property and empties the
 * PriviLinFilter map. The remaining tests drive MonitorBeaconsProcess directly, decode one record
 * through both decoders, and check cloning and region equality.
 */
package com.privilin.sdk.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.privilin.sdk.MonitoringBeaconsListener;
import com.privilin.sdk.RangingBeaconsListener;
import com.privilin.sdk.ScanServiceStateCallback;
import com.quavemex.horticulture.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PriviLinManagerTest {
	public static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
	private PriviLinManager manager;

	/** A device with Bluetooth LE switched on, whose bound services really start (BleScanService, BluetoothLeService). */
	public static BluetoothAdapter bluetoothOn() {
		Application app = RuntimeEnvironment.getApplication();
		// This property makes Robolectric bind the app's real service classes. The caller's
		// tearDown must clear it so it does not carry over into other tests.
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		// Empties the shared PriviLinFilter instance's map so entries from an earlier test do not
		// carry over.
		PriviLinFilter.getInstance().clearMap();
		return adapter;
	}

	/** The callback of the scan the SDK runs, once it has started one. */
	public static BluetoothAdapter.LeScanCallback scanCallback(BluetoothAdapter adapter) throws Exception {
		// Runs the main looper, within TestServer.waitFor's limit, until the SDK has registered an
		// LE scan callback, then returns the first one.
		TestServer.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
		return shadowOf(adapter).getLeScanCallbacks().iterator().next();
	}

	/** A legacy iBeacon advertisement (flags, then Apple's iBeacon frame) with measured power -59, padded to 62 bytes. */
	public static byte[] ibeacon(int major, int minor) {
		byte[] r = new byte[62];
		// These nine bytes precede the UUID, which fills bytes 9 to 24.
		byte[] head = { 2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0, 2, 0x15 };
		System.arraycopy(head, 0, r, 0, head.length);
		String hex = UUID.replace("-", "");
		for (int i = 0; i < 16; i++) r[9 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		// Major and minor are big-endian two-byte values at bytes 25-26 and 27-28, so major 10
		// gives 00 0a. Only their low 16 bits are kept.
		r[25] = (byte) (major >> 8);
		r[26] = (byte) major;
		r[27] = (byte) (minor >> 8);
		r[28] = (byte) minor;
		// Byte 29 holds measured power as a signed byte, and the rest of the 62 bytes stay zero.
		r[29] = -59;
		return r;
	}

	@After
	public void tearDown() {
		if (manager != null) manager.stopScanService();
		// Idling after the stop lets anything it posted to the main looper run before the property
		// and the filter map are reset.
		shadowOf(Looper.getMainLooper()).idle();
		System.clearProperty("robolectric.bindRealServices");
		PriviLinFilter.getInstance().clearMap();
	}

	private static String describe(PriviLin b) {
		return b.getDeviceAddress() + " " + b.getProximityUUID() + " " + b.getMajor() + "/" + b.getMinor() + " " + b.getDistance() + "m";
	}

	@Test
	public void rangedBeaconsAndRegionEnterAndExitReachTheListeners() throws Exception {
		BluetoothAdapter adapter = bluetoothOn();
		List<String> ranged = new CopyOnWriteArrayList<String>(), events = new CopyOnWriteArrayList<String>();
		// Only beacons with this UUID and major 10 belong to the region, as the check on ranged
		// addresses below relies on.
		SKYRegion park = new SKYRegion("park", null, UUID, 10, null);
		manager = new PriviLinManager(RuntimeEnvironment.getApplication());
		manager.setRangingBeaconsListener(new RangingBeaconsListener() {
			public void onRangedBeacons(SKYRegion region, List<PriviLin> beacons) {
				for (PriviLin b : beacons) ranged.add(describe(b));
			}

			public void onRangedBeaconsMultiIDs(SKYRegion region, List<PriviLinMultiIDs> beacons) {
			}
		});
		manager.setMonitoringBeaconsListener(new MonitoringBeaconsListener() {
			public void onEnteredRegion(SKYRegion region, List<PriviLin> beacons) {
				events.add("enter " + region.getIdentifier());
			}

			public void onExitedRegion(SKYRegion region, List<PriviLin> beacons) {
				events.add("exit " + region.getIdentifier());
			}
		});
		// Ranging and monitoring are requested only from onServiceConnected, once the scan service
		// is bound.
		manager.startScanService(new ScanServiceStateCallback() {
			public void onServiceConnected() {
				manager.startRangingBeacons(park);
				manager.startMonitoringBeacons(park);
			}

			public void onServiceDisconnected() {
			}
		});
		BluetoothAdapter.LeScanCallback scan = scanCallback(adapter);
		// Both devices advertise at an RSSI equal to the measured power, but only the first, with
		// major 10, is in the region.
		scan.onLeScan(adapter.getRemoteDevice("C4:BE:84:A1:B2:01"), -59, ibeacon(10, 1));
		scan.onLeScan(adapter.getRemoteDevice("C4:BE:84:A1:B2:03"), -59, ibeacon(20, 3));
		TestServer.waitFor(() -> events.contains("enter park"));
		// With an RSSI equal to the measured power of -59, the distance reads exactly 1.0 m.
		assertTrue(ranged.contains("C4:BE:84:A1:B2:01 " + UUID + " 10/1 1.0m"));
		// Every ranged entry comes from the first device, so the major-20 beacon never reaches the
		// region's listener.
		for (String b : ranged) assertTrue(b, b.startsWith("C4:BE:84:A1:B2:01"));

		// The same device now advertising major 11 no longer matches, which must produce exactly
		// one exit after the one enter.
		scan.onLeScan(adapter.getRemoteDevice("C4:BE:84:A1:B2:01"), -59, ibeacon(11, 1));
		TestServer.waitFor(() -> events.contains("exit park"));
		assertEquals(Arrays.asList("enter park", "exit park"), events);

		manager.stopScanService();
		// If the second stop did call unbindService, this setting would make it throw
		// IllegalArgumentException and fail the test.
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
		manager.stopScanService(); // nothing is bound any more, so nothing is unbound
	}

	private static PriviLin beacon(String address, int major) {
		PriviLin b = new PriviLin();
		b.setDeviceAddress(address);
		b.setProximityUUID(UUID);
		b.setMajor(major);
		b.setRssi(-60);
		return b;
	}

	private static String step(MonitorBeaconsProcess p, PriviLin... seen) {
		List<SKYRegion> regions = new ArrayList<SKYRegion>();
		// getBeaconsStates fills regions in step with the states it returns. Any state other than
		// STATE_ENTERED_INIT is written as exit, and an empty string means no change that round.
		List<Integer> states = p.getBeaconsStates(Arrays.asList(seen), new ArrayList<PriviLinMultiIDs>(), regions);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < states.size(); i++) {
			sb.append(states.get(i) == MonitorBeaconsProcess.STATE_ENTERED_INIT ? "enter " : "exit ").append(regions.get(i).getIdentifier());
		}
		return sb.toString();
	}

	@Test
	public void regionStatesFollowSightings() {
		MonitorBeaconsProcess p = new MonitorBeaconsProcess();
		p.addPriviLinRegion(new SKYRegion("gate", null, UUID, 7, null));
		PriviLin gate = beacon("AA:00:00:00:00:01", 7), other = beacon("AA:00:00:00:00:02", 8);
		// Entering needs a matching beacon in two rounds in a row, while one round without it
		// exits. The major-8 beacon never counts.
		assertEquals("", step(p, gate, other));
		assertEquals("enter gate", step(p, gate, other));
		assertEquals("", step(p, gate));
		assertEquals("exit gate", step(p));
		assertEquals("", step(p));
		assertEquals("", step(p, gate));
		assertEquals("enter gate", step(p, gate));

		PriviLin passing = beacon("AA:00:00:00:00:03", 7);
		// A second matching device appearing and then going while the gate beacon stays changes
		// nothing.
		assertEquals("", step(p, gate, passing));
		assertEquals("", step(p, gate));

		PriviLin faint = beacon("AA:00:00:00:00:04", 8);
		faint.setRssi(-95);
		// A faint non-matching beacon next to the gate, even seen twice, leaves the region entered
		// with no event.
		assertEquals("", step(p, gate, faint));
		assertEquals("", step(p, gate, faint));
	}

	@Test
	public void anAdvertisementDecodesTheSameWithoutItsDeviceAndThroughEitherDecoder() {
		byte[] record = ibeacon(10, 1);
		record[32] = (byte) 0x86; // the maker's response block, flags byte 5 = encrypted
		record[33] = 0x43;
		record[35] = 2;
		record[39] = 0x02;
		// With no device object, both decoders still read major 10 and the encrypted flag from the
		// record alone. The multi-ID decoder puts that beacon first in its list.
		PriviLin single = PriviLinScanProtocol.formatToPriviLin(new PriviLinScanRaw(null, record, -59), new PriviLinMultiIDs());
		assertEquals(10, single.getMajor());
		assertEquals(1, single.isEncrypted());
		PriviLinMultiIDs multi = PriviLinScanProtocol.formatToPriviLinMultiIDs(new PriviLinScanRaw(null, record, -59));
		assertEquals(1, multi.getBeaconList().get(0).isEncrypted());
		assertEquals(10, multi.getBeaconList().get(0).getMajor());
	}

	@Test
	public void aBeaconCopiesAndEqualRegionsAreOneKey() {
		PriviLin copy = (PriviLin) beacon("AA:00:00:00:00:01", 7).clone();
		assertEquals("AA:00:00:00:00:01 7", copy.getDeviceAddress() + " " + copy.getMajor());
		Set<SKYRegion> regions = new HashSet<SKYRegion>();
		// Two separately built regions with equal arguments must be one set key, so SKYRegion's
		// equals and hashCode agree on these fields.
		regions.add(new SKYRegion("gate", null, UUID, 7, null));
		assertTrue(regions.contains(new SKYRegion("gate", null, UUID, 7, null)));
	}
}
