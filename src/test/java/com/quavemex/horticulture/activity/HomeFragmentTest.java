/*
 * Checks the HomeFragment tiles inside MapNavigation and the bluetooth prompt MapNavigation shows
 * on start. start sets the BLE feature and the adapter state before the activity is built, because
 * the prompt is decided during creation. The prompt shows only when BLE exists and is off, and
 * showing it writes "ShowBludDiolag" as false. tearDown runs after each test and also between the
 * two starts inside one test, so only one controller is alive at a time.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.miip.datamanager.SharedConfiger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MapNavigation> controller;
	private MapNavigation nav;

	private void start(boolean ble, boolean bluetoothOn) throws Exception {
		TestServer.ensureRunning();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
		controller = Robolectric.buildActivity(MapNavigation.class).setup();
		nav = controller.get();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/**
	 * Puts a new HomeFragment in place first, so each tap starts from the tiles even after an
	 * earlier tap swapped the content. Idling the looper lets the fragment transaction and then
	 * the click's effects run.
	 */
	private void tap(int tile) {
		nav.switchConent(new HomeFragment(), "首页");
		ShadowLooper.idleMainLooper();
		nav.getmContent().getView().findViewById(tile).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Counts every dialog shown so far whose tv1 text starts with the bluetooth-off message; a
	 * repeated prompt would push the count above one.
	 */
	private static long prompts() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.tv1) instanceof TextView
				&& ((TextView) d.findViewById(R.id.tv1)).getText().toString().startsWith("您蓝牙未开启")).count();
	}

	@Test
	public void tilesOpenTheirScreensAndBluetoothPromptShowsOnce() throws Exception {
		start(true, false);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, prompts());
		assertFalse(SharedConfiger.getBoolean(app, "ShowBludDiolag", true));
		ShadowDialog.getLatestDialog().dismiss();

		tap(R.id.dtdl_f_iv);
		assertTrue(nav.getmContent() instanceof FirstFragment);
		tap(R.id.quanjing_f_iv);
		assertTrue(nav.getmContent() instanceof QuanJingFragment);
		assertEquals("全景展示", ((TextView) nav.findViewById(R.id.topTv)).getText().toString());
		tap(R.id.jt_f_iv);
		assertEquals(ListTrafficFragMent.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		tap(R.id.yswy_f_iv);
		assertEquals(SaoyisaoActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		// The count is still one after four tile taps, so switching fragments never raises the
		// prompt again.
		assertEquals(1, prompts());
	}

	@Test
	public void noPromptWhenBluetoothIsOnOrMissing() throws Exception {
		start(true, true);
		assertEquals(0, prompts());
		assertTrue(SharedConfiger.getBoolean(app, "ShowBludDiolag", true));
		tearDown();
		start(false, false);
		assertEquals(0, prompts());
		assertTrue(SharedConfiger.getBoolean(app, "ShowBludDiolag", true));
	}
}
