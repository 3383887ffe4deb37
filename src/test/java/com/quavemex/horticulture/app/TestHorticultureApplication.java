package com.quavemex.horticulture.app;

import org.robolectric.Robolectric;

/**
 * The app's Application under Robolectric, which does not create manifest providers itself:
 * like Android, it creates AppProvider (authority "horticulture") before Application.onCreate.
 */
public class TestHorticultureApplication extends HorticultureApplication {
	@Override
	public void onCreate() {
		Robolectric.setupContentProvider(AppProvider.class, "horticulture");
		super.onCreate();
	}
}
