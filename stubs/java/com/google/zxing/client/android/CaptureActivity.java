// Stand-in for the zxing Android client's CaptureActivity (not served by any registry; the camera is a device): it decodes the Bitmap a test puts in the static field picture (used once) in place of a camera frame.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quavemex.miip.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
	public static final int QrType = 1;
	public static final int AllType = 2;
	public static final int RequestCode = 0x0c01;
	public static final String RequestResult = "RequestResult";
	/** What the camera sees: the next picture to scan. */
	public static Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		if (getIntent().getBooleanExtra("titlekey", false)) {
			setTitle((LinearLayout) findViewById(R.id.zxing_title));
		}
	}

	/** Hook for a title bar above the scanner. */
	public void setTitle(LinearLayout view) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bitmap b = picture;
		if (b == null) {
			return;
		}
		// Unlike a live camera, a picture that fails to decode is not tried again: it is cleared
		// first, and the activity then waits for Back.
		picture = null;
		int w = b.getWidth(), h = b.getHeight();
		int[] pixels = new int[w * h];
		b.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (getIntent().getIntExtra("ScanType", AllType) == QrType) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		}
		try {
			String text = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
			setResult(RESULT_OK, new Intent().putExtra(RequestResult, text));
			finish();
		} catch (Exception e) {
			// nothing readable in view: keep scanning until Back
		}
	}
}
