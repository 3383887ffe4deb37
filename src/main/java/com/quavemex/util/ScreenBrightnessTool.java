/*
 * Reads and writes system-wide brightness settings through a ContentResolver: whether automatic
 * mode is on, switching the mode to manual, and storing a brightness level.
 */
package com.quavemex.util;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * 屏幕亮度设置（系统设置 Settings.System）
 */
public class ScreenBrightnessTool {
	public static boolean isAutoBrightness(ContentResolver resolver) {
		try {
			return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			// A missing mode setting counts as not automatic.
			return false;
		}
	}

	public static void stopAutoBrightness(ContentResolver resolver) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * The level is stored as given, with no range check here.
	 */
	public static void saveBrightness(ContentResolver resolver, int brightness) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
	}
}
