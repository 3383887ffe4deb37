/*
 * Runs the settings fragment inside MapNavigation and checks several things in one sequence. The
 * two toggles write their state to SharedConfiger, and the beacon toggle stops and starts
 * BleService. The fragment's rows open the guide and the about page. Values stored while the
 * fragment is away win when it is shown again. The service events of the application shadow are
 * read in order, and each getNextStartedService or getNextStoppedService call takes the oldest
 * event not yet read, so the checks depend on this order of steps.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.bluetoothbeacon.BleService;
import com.quavemex.miip.datamanager.SharedConfiger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@Test
	public void settingsStoreSwitchesAndOpenGuideAboutAndVersion() throws Exception {
		TestServer.ensureRunning();
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication sa = shadowOf(app);
		ActivityController<MapNavigation> c = Robolectric.buildActivity(MapNavigation.class).setup();
		MapNavigation nav = c.get();
		// Setting up the map screen starts the beacon service, which is the first started service
		// recorded.
		assertEquals(BleService.class.getName(), sa.getNextStartedService().getComponent().getClassName());
		nav.switchConent(new SettingFragment(), "设置");
		// Running the main looper lets the fragment transaction complete before its view is read.
		ShadowLooper.idleMainLooper();
		View v = nav.getmContent().getView();
		assertEquals("设置", ((TextView) nav.findViewById(R.id.topTv)).getText().toString());
		assertEquals("1.0", ((TextView) v.findViewById(R.id.version_tv)).getText().toString());

		ToggleButton ibeacon = v.findViewById(R.id.ibeacon_switch), tip = v.findViewById(R.id.tip_switch);
		assertTrue(ibeacon.isChecked());
		ibeacon.performClick();
		// Each read passes the opposite of the expected value as its default, so a missing key
		// also fails the check.
		assertFalse(SharedConfiger.getBoolean(app, "ibeacon", true));
		assertEquals(BleService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
		ibeacon.performClick();
		assertTrue(SharedConfiger.getBoolean(app, "ibeacon", false));
		assertEquals(BleService.class.getName(), sa.getNextStartedService().getComponent().getClassName());

		assertTrue(tip.isChecked());
		tip.performClick();
		assertFalse(SharedConfiger.getBoolean(app, "isTip", true));
		tip.performClick();
		assertTrue(SharedConfiger.getBoolean(app, "isTip", false));

		v.findViewById(R.id.xsxy_rel).performClick();
		assertEquals(GuideActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.aboat_me_rel).performClick();
		Intent about = shadowOf(nav).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("苏州园博会", about.getStringExtra("Instance_name"));
		// The default of 0 differs from -1, so the extra must really carry -1.
		assertEquals(-1, about.getIntExtra("InstanceId", 0));

		// stored values win when the screen shows again, and the map screen stops the service on resume
		SharedConfiger.saveBoolean(app, "ibeacon", false);
		SharedConfiger.saveBoolean(app, "isTip", false);
		nav.switchConent(new HomeFragment(), "首页");
		// The same SettingFragment instance is taken from the fragment manager and shown again, so
		// the checks test it re-reading stored values rather than a new fragment.
		nav.switchConent((SettingFragment) nav.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SettingFragment).findFirst().get(), "设置");
		ShadowLooper.idleMainLooper();
		// The toggle views taken earlier are read here, so the fragment's view is expected to
		// survive the switch away and back.
		assertFalse(ibeacon.isChecked());
		assertFalse(tip.isChecked());
		// Takes one stop event off the queue, if there is one, so the stop asserted next comes
		// after it.
		sa.getNextStoppedService();
		// Resuming the map screen records a stop of the beacon service.
		c.pause().resume();
		assertEquals(BleService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
		c.pause().stop().destroy();
	}
}
