/*
 * Customises the library barcode scanner screen by adding the app's own title bar, whose back
 * button closes the scanner with result code 100000.
 */
package com.quavemex.horticulture.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.ComMethod;
import com.google.zxing.client.android.CaptureActivity;

public class MyCaptureActivity extends CaptureActivity {
	View titleView;

	@Override
	public void setTitle(LinearLayout view) {
		super.setTitle(view);
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		titleView = mInflater.inflate(R.layout.com_title, null);
		// The bar's height is one sixth of the screen width: 1080 pixels wide gives a bar 180
		// pixels tall.
		titleView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, new ComMethod()
						.getScreenWidth(MyCaptureActivity.this) / 6));
		LinearLayout ll_back_menu = (LinearLayout) titleView.findViewById(R.id.ll_back_menu);
		ll_back_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MyCaptureActivity.this.setResult(100000);
				MyCaptureActivity.this.finish();
			}
		});
		view.addView(titleView);
	}
}
