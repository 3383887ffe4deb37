/*
 * Test Application that prepares what the real application's start-up expects, then hands over to
 * it.
 */
package com.quavemex.horticulture.app;

import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's Application under Robolectric, which does not create manifest providers itself:
 * like Android, it creates AppProvider (authority "horticulture") before Application.onCreate,
 * on a device whose external storage is mounted (the app's files and logs live there).
 */
public class TestHorticultureApplication extends HorticultureApplication {
	@Override
	public void onCreate() {
		// Order matters: both steps come before super.onCreate, so start-up already sees mounted
		// storage and a registered provider.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(AppProvider.class, "horticulture");
		super.onCreate();
	}
}
