/*
 * Shows the start screen, loads three settings from the server and then moves on to MapNavigation,
 * either through a notice dialog or after a short delay. onCreate starts GetConfigurationt, which
 * stores the notice text, the countdown length and the distance value in SharedConfiger and uses
 * defaults when the fetch fails. Its onPostExecute and onActivityResult then make the same choice
 * from those stored values. onResume sends first-run users to GuideActivity and otherwise posts
 * device info when online. The dialog's confirm button stays locked during a countdown; a
 * background thread sends one message per second to myHandler, which updates the button on the
 * main thread.
 */
package com.quavemex.horticulture.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.Configurationt;
import com.quavemex.horticulture.entity.DeviceInfo;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;

import java.util.Arrays;
import java.util.List;

public class HomeActivity extends Activity {

    /**
     * Application object; its netWorkUtil answers connectivity checks and its qxtExchange performs
     * every HTTP exchange below.
     */
    private HorticultureApplication YBYApp;
    HomeActivity homeActivity;
    /**
     * Supplies the SharedConfiger key names used for all stored settings and flags.
     */
    private ComConstant comConstant = new ComConstant();
    /**
     * dialog, iKnow_btn and notipcb are assigned in showDialog and read by myHandler, which checks
     * that the dialog exists and is showing before touching them.
     */
    private CMCPSystemDialog dialog;
    private Button iKnow_btn;
    private CheckBox notipcb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = HomeActivity.this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        YBYApp = (HorticultureApplication) getApplicationContext();
        setContentView(R.layout.activity_home);
        // Runs alongside onResume; its onPostExecute may show the dialog or leave this screen,
        // depending on the stored welcome flag.
        new GetConfigurationt().execute();

    }

    @Override
    protected void onResume() {
        // Re-arms the one-shot Bluetooth prompt in HomeFragment, which clears this flag after
        // showing it.
        SharedConfiger.saveBoolean(homeActivity, "ShowBludDiolag", true);
        // The welcome flag defaults to true, so with no stored value the guide opens first.
        if (SharedConfiger.getBoolean(HomeActivity.this, comConstant.welcome, true)) {
            Intent intent = new Intent(HomeActivity.this, GuideActivity.class);
            startActivityForResult(intent, 100001);
        } else {
            if (YBYApp.netWorkUtil.isNetworkConnected()) {
                // Device info is only posted once the guide has been seen and a connection is
                // present.
                new SubmitDevice().execute();
            }
        }
        super.onResume();
    }

    /**
     * content replaces the layout's text only when non-empty; exitTimer only sets the first button
     * label, while the countdown itself reads the stored homeExitTimer value.
     */
    public void showDialog(String content, int exitTimer) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.dialogtext, null);
        dialog = CMCPSystemDialog.getCMCPSystemDialogForView(this, false, layout);
        TextView textView = (TextView) layout.findViewById(R.id.dialog_tv);
        notipcb = (CheckBox) layout.findViewById(R.id.notip_cb);
        notipcb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box stores isTip as false, so later launches skip this dialog and
                // take the delayed start instead.
                SharedConfiger.saveBoolean(HomeActivity.this, comConstant.isTip, !isChecked);
                if (isChecked) {
                    notipcb.setBackgroundResource(R.mipmap.slected);
                } else {
                    notipcb.setBackgroundResource(R.mipmap.unslected);
                }

            }
        });
        if (content != null && content.length() > 0) {
            textView.setText(content);
        }

        dialog.setTitle_string("游客须知");
        dialog.setRightBtListenerAndValue("我知道了 (" + exitTimer + "S)", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // finish() after starting MapNavigation removes this screen, so Back does not
                // return to it.
                dialog.dismiss();
                Intent intent = new Intent(HomeActivity.this, MapNavigation.class);
                startActivity(intent);
                finish();
            }
        });
        // The window size is set after show(); it is 4/5 of the display in each dimension, e.g.
        // 1080x1920 gives 864x1536.
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth() * 4 / 5;
        lp.height = display.getHeight() * 4 / 5;
        dialog.getWindow().setAttributes(lp);
        iKnow_btn = (Button) dialog.findViewByIdtoDialog(R.id.secong_bt);
        // Locked until the countdown reaches 0 in myHandler.
        iKnow_btn.setClickable(false);
        // Falls back to 5 seconds when no value is stored.
        setTimer(SharedConfiger.getIntValue(this, comConstant.homeExitTimer, 5));

    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100001 closes this screen and 100002 continues to the notice or the delayed
        // start; any other result leaves the screen as it is.
        if (resultCode == 100001) {
            finish();
        } else if (resultCode == 100002) {
            if (YBYApp.netWorkUtil.isNetworkConnected()) {
                // isTip defaults to true, so the notice shows unless the user has checked the box.
                if (SharedConfiger.getBoolean(HomeActivity.this, comConstant.isTip, true)) {
                    String noticeToTourisit = SharedConfiger.getString(this, comConstant.noticeToTourisit);
                    int time = SharedConfiger.getIntValue(this, comConstant.homeExitTimer, 5);
                    if (noticeToTourisit != null && noticeToTourisit.length() > 0) {
                        showDialog(noticeToTourisit, time);
                    } else {
                        new DelayStart().execute();
                    }
                } else {
                    new DelayStart().execute();
                }
            } else {
                new DelayStart().execute();
            }
        }
    }

    /**
     * Sends time+1 messages, counting down to 0, with a one-second sleep after each; e.g. time 5
     * sends 5,4,3,2,1,0 and unlocks after about five seconds. An interruption ends the loop
     * silently.
     */
    private void setTimer(final int time) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    for (int i = time; i >= 0; i--) {
                        // The worker thread cannot touch views, so each tick goes through
                        // myHandler to the main thread.
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = i;
                        myHandler.sendMessage(message);
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Ticks that arrive after the dialog is dismissed are ignored.
                if (dialog != null && dialog.isShowing() && iKnow_btn != null) {
                    // At 0 both the button and the checkbox become clickable and the button is
                    // restyled; before that both stay locked.
                    if (msg.arg1 == 0) {
                        iKnow_btn.setText("我知道了");
                        iKnow_btn.setClickable(true);
                        notipcb.setClickable(true);
                        iKnow_btn.setBackgroundResource(R.drawable.alertbg);
                        iKnow_btn.setTextColor(Color.WHITE);
                    } else {
                        iKnow_btn.setText("我知道了 (" + msg.arg1 + "S)");
                        iKnow_btn.setClickable(false);
                        notipcb.setClickable(false);
                    }

                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches the three settings in one GET, with their keys joined by commas in strValue.
     */
    class GetConfigurationt extends AsyncTask<Void, Void, List<Configurationt>> {
        Resp<Configurationt[]> resp;

        @Override
        protected List<Configurationt> doInBackground(Void... arg0) {
            StringBuilder dataSB = new StringBuilder();
            dataSB.append(comConstant.iBeacondistance).append(",");
            dataSB.append(comConstant.homeExitTimer).append(",");
            dataSB.append(comConstant.noticeToTourisit);
            List<Configurationt> data = null;
            try {
                HttpSendRequest send = new HttpSendRequest(HomeActivity.this);
                // Timeout of 5000 ms.
                send.setTimeOut(5000);
                send.setHttpType(HttpSendRequest.HTTP_GET);
                send.setAction("/Horticulture/ApiCommon/GetBeanCon?strValue=" + dataSB.toString());
                // A null response or a false state leaves data null, which onPostExecute treats as
                // a failure.
                resp = YBYApp.qxtExchange.sendGetorPost(send, Configurationt[].class);
                if (resp != null && resp.getState()) {
                    if (resp.getData() != null) {
                        data = Arrays.asList(resp.getData());
                    }
                }
            } catch (Exception e) {
                data = null;
            }
            return data;
        }

        @Override
        protected void onPostExecute(List<Configurationt> data) {
            super.onPostExecute(data);
            // Only keys present in the response are written; a null value leaves the stored value
            // unchanged, and an unparseable number writes the default (50 for distance, 5 for the
            // timer).
            if (data != null && data.size() > 0) {
                for (Configurationt c : data) {
                    if (c.getKey() != null && c.getKey().equals(comConstant.iBeacondistance)) {
                        try {
                            if (c.getValue() != null) {
                                int dis = Integer.parseInt(c.getValue());
                                SharedConfiger.saveIntValue(HomeActivity.this, comConstant.iBeacondistance, dis);
                            }
                        } catch (NumberFormatException e) {
                            SharedConfiger.saveIntValue(HomeActivity.this, comConstant.iBeacondistance, 50);
                        } catch (Exception e) {
                            SharedConfiger.saveIntValue(HomeActivity.this, comConstant.iBeacondistance, 50);
                        }
                    } else if (c.getKey() != null && c.getKey().equals(comConstant.homeExitTimer)) {
                        try {
                            if (c.getValue() != null) {
                                int exitTimer = Integer.parseInt(c.getValue());
                                SharedConfiger.saveIntValue(HomeActivity.this, comConstant.homeExitTimer, exitTimer);
                            }
                        } catch (NumberFormatException e) {
                            SharedConfiger.saveIntValue(HomeActivity.this, comConstant.homeExitTimer, 5);
                        } catch (Exception e) {
                            SharedConfiger.saveIntValue(HomeActivity.this, comConstant.homeExitTimer, 5);
                        }
                    } else if (c.getKey() != null && c.getKey().equals(comConstant.noticeToTourisit)) {
                        if (c.getValue() != null) {
                            SharedConfiger.saveString(HomeActivity.this, comConstant.noticeToTourisit, c.getValue());
                        }
                    }

                }
            } else {
                // On failure or an empty list all three values are reset; the empty notice then
                // leads to DelayStart instead of the dialog.
                SharedConfiger.saveString(HomeActivity.this, comConstant.noticeToTourisit, "");
                SharedConfiger.saveIntValue(HomeActivity.this, comConstant.homeExitTimer, 5);
                SharedConfiger.saveIntValue(HomeActivity.this, comConstant.iBeacondistance, 50);
            }
            // With the welcome flag still true nothing is started here, and the guide's result
            // drives navigation. Without a network connection the delayed start runs once the
            // guide has been seen.
            if(YBYApp.netWorkUtil.isNetworkConnected()){
                if (!SharedConfiger.getBoolean(HomeActivity.this, comConstant.welcome, true)) {
                    // Same choice as in onActivityResult: dialog when tips are on and a notice
                    // exists, delayed start otherwise.
                    if (SharedConfiger.getBoolean(HomeActivity.this, comConstant.isTip, true)) {
                        String noticeToTourisit = SharedConfiger.getString(HomeActivity.this, comConstant.noticeToTourisit);
                        int time = SharedConfiger.getIntValue(HomeActivity.this, comConstant.homeExitTimer, 5);
                        if (noticeToTourisit != null && noticeToTourisit.length() > 0) {
                            showDialog(noticeToTourisit, time);
                        } else {
                            new DelayStart().execute();
                        }
                    } else {
                        new DelayStart().execute();
                    }
                }
            }else if (!SharedConfiger.getBoolean(HomeActivity.this, comConstant.welcome, true)) {
                new DelayStart().execute();
            }
        }

    }

    /**
     * Posts device info; M_Login is used only when a non-empty token and a userId above 0 are
     * stored, otherwise InsertTerminal. Only the M_Login reply is kept as the result.
     */
    class SubmitDevice extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            String data = null;
            // initializer device info
            ComMethod comMethod = new ComMethod();
            DeviceInfo deviceInfo = comMethod.setDeviceInfo(HomeActivity.this);

            HttpSendRequest send = new HttpSendRequest(HomeActivity.this);
            send.setTimeOut(5000);
            send.setHttpType(HttpSendRequest.HTTP_POST);
            send.setPostData(deviceInfo);
            // A fresh ComConstant is created only to read the token key name.
            String token = SharedConfiger.getString(HomeActivity.this, new ComConstant().token);
            if (token != null && !token.equals("")) {
                if (SharedConfiger.getLongValue(HomeActivity.this, "userId", 0L) > 0) {
                    send.setAction("/Horticulture/Account/M_Login");
                    Resp<String> resp = YBYApp.qxtExchange.sendGetorPost(send, String.class);
                    if (resp != null && resp.getState()) {
                        data = resp.getData();

                    }
                }else{
                    send.setAction("/Horticulture/Account/InsertTerminal");
                    YBYApp.qxtExchange.sendGetorPost(send, String.class);
                }
            }else{
                send.setAction("/Horticulture/Account/InsertTerminal");
                YBYApp.qxtExchange.sendGetorPost(send, String.class);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Waits 3 seconds on a background thread, then opens MapNavigation and closes this screen; an
     * interrupted sleep still proceeds to navigation.
     */
    class DelayStart extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(3000);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Intent intent = new Intent(HomeActivity.this, MapNavigation.class);
            startActivity(intent);
            finish();
            super.onPostExecute(result);
        }

    }

}
