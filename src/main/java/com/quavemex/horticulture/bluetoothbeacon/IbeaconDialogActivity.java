/*
 * Shows a two-button prompt naming the nearby instance passed in the Intent extra "T_Instance",
 * and vibrates as it appears. "去看看" opens WebViewActivity with the instance's name, id, short
 * description, picture URL and video URL, then closes; "忽略" or cancelling just closes. When the
 * screen stops, the dialog is dismissed, the activity finishes and any vibration is cut off, so
 * the activity lasts only as long as its prompt.
 */
package com.quavemex.horticulture.bluetoothbeacon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;

import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.miip.exchange.ComExchange;
import com.quavemex.miip.table.T_Instance;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;

public class IbeaconDialogActivity extends Activity {

	private CMCPSystemDialog dialog;
	Vibrator vibrator;
    ComExchange comExchange ;

    T_Instance instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		comExchange =   new ComExchange(this);
		// Filled by BleService after a successful lookup, with the rounded distance stored in the
		// state field.
		instance =(T_Instance) getIntent().getSerializableExtra("T_Instance");
		showDialog(IbeaconDialogActivity.this, instance);
	}

	private void initVibrator(){
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {500, 500, 500,500, 500, 500} ; // OFF/ON/OFF/ON... 
		// The pattern starts with a 500 ms pause, then gives three 500 ms pulses over 3 seconds;
		// -1 plays it once with no repeat.
		vibrator.vibrate(pattern, -1);
	}

	public void showDialog(Context context, final T_Instance instance)
	{
		initVibrator();

		dialog = CMCPSystemDialog.getCMCPSystemDialog(this, CMCPSystemDialog.DIALOG_STRING, false);
		dialog.setContent("您好，发现附近有【"+instance.getInstance_Name()+"】，要提前了解吗？");
		dialog.setTitle_string("提示");
		dialog.setRightBtListenerAndValue("去看看", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(IbeaconDialogActivity.this, WebViewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Null fields become empty strings, so WebViewActivity always receives string
				// extras.
				intent.putExtra("Instance_name",instance.getInstance_Name()==null?"":instance.getInstance_Name());
				intent.putExtra("InstanceId", instance.getInstance_Id());
				intent.putExtra("ShortDesc",instance.getShotDesc()==null?"":instance.getShotDesc());			
				intent.putExtra("PicUrl",instance.getPicUrl()==null?"":instance.getPicUrl());
				intent.putExtra("VideoUrl", instance.getVideoUrl()==null?"":instance.getVideoUrl());
				startActivity(intent);
				dialog.dismiss();
				finish();

			}
		});
		dialog.setLeftBtListenerAndValue("忽略", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				dialog.cancel();
				finish();
			}
		});
		// Back or an outside tap cancels the dialog, and that closes the activity too.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(dialog !=null){
			dialog.dismiss();
			dialog.cancel();
		}
		finish();

		if(vibrator !=null){
			vibrator.cancel();
		}

	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
}
