/*
 * Feeds battery broadcasts to the application and checks how it reacts. Above 20% nothing changes.
 * At 20% brightness is switched to manual and set to 10. At 10% a low-battery toast appears.
 */
package com.quavemex.miip.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QXTAppBatteryTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void battery(int level) {
		// The scale is always 100, so the level passed is the percentage, e.g. 20 means 20%.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// The broadcast is delivered on the paused main looper, so it must be idled before the
		// asserts run.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void lowBatteryDimsTheScreenAt20AndWarnsAt10() throws Exception {
		ContentResolver cr = app.getContentResolver();
		// Starting from automatic mode at 200 lets the asserts see both the mode switch and the
		// drop to 10.
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
		battery(50);
		// 21 is just above the threshold, so brightness and toast must still be untouched.
		battery(21);
		assertEquals(200, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		assertNull(ShadowToast.getTextOfLatestToast());
		battery(20);
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(10, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		// At 20 only the dimming happens; the toast is held back until 10.
		assertNull(ShadowToast.getTextOfLatestToast());
		battery(10);
		assertEquals("电量不足10%", ShadowToast.getTextOfLatestToast());
	}
}
