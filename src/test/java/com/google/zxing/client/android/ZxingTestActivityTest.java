/*
 * Checks that each of the two buttons on ZxingTestActivity starts CaptureActivity for a result,
 * carrying the expected request code and scan type. It also checks that a cancelled result shows
 * the cancel toast.
 */
package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** ZxingTestActivity's two buttons. */
@RunWith(RobolectricTestRunner.class)
public class ZxingTestActivityTest {
	@Test
	public void itsButtonsOpenTheScannerForQrAndForAllTypes() {
		ZxingTestActivity screen = Robolectric.buildActivity(ZxingTestActivity.class).setup().get();
		// The buttons are read as the first two children of the first view inside the content
		// frame, so the test depends on that layout order.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		int[] types = {CaptureActivity.QrType, CaptureActivity.AllType};
		for (int i = 0; i < 2; i++) {
			buttons.getChildAt(i).performClick();
			ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(CaptureActivity.class.getName(), opened.intent.getComponent().getClassName());
			assertEquals(CaptureActivity.RequestCode, opened.requestCode);
			assertEquals(types[i], opened.intent.getIntExtra("ScanType", 0));
			// Sending RESULT_CANCELED with no data back to the activity must produce the cancel
			// toast after each button.
			shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
			assertEquals("取消二维码扫描！", ShadowToast.getTextOfLatestToast());
		}
	}
}
