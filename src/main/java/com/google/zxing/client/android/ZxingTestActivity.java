/*
 * Activity that opens CaptureActivity for a result, passing a ScanType extra of either QrType or
 * AllType under the shared RequestCode. It handles the reply in onActivityResult: on RESULT_OK it
 * reads the RequestResult string extra, and for any other result it shows a toast.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quavemex.miip.R;

public class ZxingTestActivity extends Activity {
	
    private Context context;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxing_test_activity);
        // Kept so the click handlers and the result callback can use the activity as the Context
        // for Intents and toasts.
        context = this;
	}
	public void gotoReadActivity(View v){
		Intent i=new Intent();
		i.setClass(context, CaptureActivity.class);
		i.putExtra("ScanType", CaptureActivity.QrType);
		startActivityForResult(i, CaptureActivity.RequestCode);
	}
	public void gotoAllTypeReadActivity(View v){
		Intent i=new Intent();
		i.setClass(context, CaptureActivity.class);
		i.putExtra("ScanType", CaptureActivity.AllType);
		startActivityForResult(i, CaptureActivity.RequestCode);
	}
	@Override
    protected void onResume() {
        super.onResume();
    }
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only replies to the request code used by both launch methods are handled; any other
		// request code is ignored here.
		if(requestCode == CaptureActivity.RequestCode){
			switch (resultCode) {
			case RESULT_OK:
				String Result = data.getStringExtra(CaptureActivity.RequestResult);
				break;

			// Any result other than RESULT_OK, including RESULT_CANCELED when the user backs out,
			// shows a toast saying the QR scan was cancelled.
			default:
				Toast.makeText(context, "取消二维码扫描！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
