/*
 * Drives the beacon service with simulated Bluetooth LE scan results and checks what it does with
 * them: the nearest known beacon starts a prompt activity for its place, the prompt opens the
 * place's detail page, and a later GPS location leads to a footprint posted to the test server. A
 * second test checks that a beacon beyond the configured distance prompts nothing and that a
 * beacon prompts only once. Each test first loads place data from the HT_data.txt asset into the
 * database. tearDown destroys the service and empties the shared beacon map so no state carries
 * into the next test.
 */
package com.quavemex.horticulture.bluetoothbeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.miip.app.QXTApp;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.T_Instance;
import com.quavemex.miipbase.R;
import com.quavemex.util.RowDeserializer;
import com.privilin.sdk.locate.PriviLinFilter;
import com.privilin.sdk.locate.PriviLinManagerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
	private Application app;
	private BluetoothAdapter adapter;
	private ServiceController<BleService> service;

	@Before
	public void setUp() throws Exception {
		TestServer.ensureRunning();
		app = RuntimeEnvironment.getApplication();
		// Bluetooth is on and fine location granted before any test starts the service.
		adapter = PriviLinManagerTest.bluetoothOn();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		HttpSendRequest p = new HttpSendRequest(app);
		p.setSqliteHelper(((QXTApp) app).dbHelper);
		// Rows from the asset are written through the app's dbHelper; the place ids asserted
		// below, 1001 and 1003, must come from them.
		new RowDeserializer().Deserializer(new BufferedReader(new InputStreamReader(app.getAssets().open("HT_data.txt"))), p);
	}

	@After
	public void tearDown() {
		// service is still null when a test failed before startService ran.
		if (service != null) service.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		System.clearProperty("robolectric.bindRealServices");
		// The filter is a singleton shared by all tests; without emptying its map, beacons ranged
		// in one test would count in the next.
		PriviLinFilter.getInstance().clearMap();
	}

	private BluetoothAdapter.LeScanCallback startService() throws Exception {
		// Create, then one start command with flags 0 and start id 1.
		service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);
		// The callback the service registered with the adapter, so its onLeScan feeds results
		// straight into the service.
		return PriviLinManagerTest.scanCallback(adapter);
	}

	/** The prompts started so far (taken off the started-activity list). */
	private int prompts() {
		int n = 0;
		// Draining the list means each call counts only prompts started since the previous call;
		// other activities are dropped.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (i.getComponent().getClassName().equals(IbeaconDialogActivity.class.getName())) n++;
		}
		return n;
	}

	private static void idle(long ms) throws Exception {
		// Waits in wall-clock time through waitFor's polling, giving background work ms
		// milliseconds; the looper clock is not advanced.
		long end = System.currentTimeMillis() + ms;
		TestServer.waitFor(() -> System.currentTimeMillis() > end);
	}

	private Intent startedPrompt() throws Exception {
		// A one-element array lets the lambda keep the prompt it found; activities of other
		// classes taken off the list on the way are discarded.
		Intent[] seen = new Intent[1];
		TestServer.waitFor(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(IbeaconDialogActivity.class.getName())) seen[0] = i;
			return seen[0] != null;
		});
		return seen[0];
	}

	@Test
	public void nearestBeaconPromptsItsPlaceAndPostsAFootprint() throws Exception {
		// A device id unique per run, saved as the imei setting, lets the test find its own
		// footprint among all the server has recorded.
		String device = "ble-" + System.nanoTime();
		SharedConfiger.saveString(app, "imei", device);
		BluetoothAdapter.LeScanCallback scan = startService();
		// The first device's signal of -59 is stronger than the second's -80, so the prompt below
		// must be for the first device's place, 1003.
		scan.onLeScan(adapter.getRemoteDevice("C4:BE:84:A1:B2:02"), -59, PriviLinManagerTest.ibeacon(10, 2));
		scan.onLeScan(adapter.getRemoteDevice("C4:BE:84:A1:B2:01"), -80, PriviLinManagerTest.ibeacon(10, 1));
		byte[] otherFrame = new byte[62];
		System.arraycopy(new byte[] { 5, 0x16, 0x2d, 0x24, (byte) 0xbf, 0x16 }, 0, otherFrame, 0, 6);
		// This frame has the strongest signal, -40, so a prompt for 1003 shows it was not taken
		// for the nearest.
		scan.onLeScan(adapter.getRemoteDevice("C4:BE:84:A1:B2:09"), -40, otherFrame);
		Intent prompt = startedPrompt();
		// the other frame is ranged as a beacon of unknown distance, and must not be taken for the nearest
		assertTrue(PriviLinFilter.getInstance().getBeaconMapList().containsKey("FALSE_DEVICE_ADDRESS"));
		T_Instance place = (T_Instance) prompt.getSerializableExtra("T_Instance");
		assertEquals(1003, place.getInstance_Id());
		assertEquals(1, place.getState());

		IbeaconDialogActivity dialog = Robolectric.buildActivity(IbeaconDialogActivity.class, prompt).setup().get();
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv1);
		assertTrue(text.getText().toString().contains("【爱鸟林】"));
		// The second button starts the detail page with the place's id and name.
		ShadowDialog.getLatestDialog().findViewById(R.id.secong_bt).performClick();
		Intent detail = shadowOf(dialog).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1003, detail.getIntExtra("InstanceId", 0));
		assertEquals("爱鸟林", detail.getStringExtra("Instance_name"));

		// The footprint awaited below must carry this location as longitude then latitude,
		// "120.45874,31.14612", with type 0 and the device id.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.14612);
		fix.setLongitude(120.45874);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestServer.waitFor(() -> TestServer.state("footprints").contains(device));
		String sent = TestServer.state("footprints");
		assertTrue(sent.contains("\"instanceid\":1003,\"footfavoritetype\":0,\"device\":\"" + device + "\",\"location\":\"120.45874,31.14612\""));
	}

	@Test
	public void onlyABeaconWithinTheDistanceSettingPromptsAndOnlyOnce() throws Exception {
		// A distance limit of 5 is saved before the service starts.
		SharedConfiger.saveIntValue(app, "beancon", 5);
		BluetoothAdapter.LeScanCallback scan = startService();
		// At -80 the beacon is ranged, as its entry in the filter map shows, yet 2.5 s later no
		// prompt has started.
		scan.onLeScan(adapter.getRemoteDevice("C4:BE:84:A1:B2:01"), -80, PriviLinManagerTest.ibeacon(10, 1));
		TestServer.waitFor(() -> PriviLinFilter.getInstance().getBeaconMapList().containsKey("C4:BE:84:A1:B2:01"));
		idle(2500);
		assertEquals(0, prompts());

		// The same beacon at -59 comes within the limit and prompts for its place, 1001.
		scan.onLeScan(adapter.getRemoteDevice("C4:BE:84:A1:B2:01"), -59, PriviLinManagerTest.ibeacon(10, 1));
		T_Instance place = (T_Instance) startedPrompt().getSerializableExtra("T_Instance");
		assertEquals(1001, place.getInstance_Id());
		// No second prompt for the same beacon follows within another 2.5 s.
		idle(2500);
		assertEquals(0, prompts());
	}
}
