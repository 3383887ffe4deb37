/*
 * Bundles Android helper methods on one instance: a double-press back exit, a downsampled bitmap
 * load, device identifier lookup with a cached IMEI, a plain HTTP text fetch, screen measurements,
 * keyboard hiding, and prompts that send the user to GPS or Bluetooth settings. onKeyBack keeps
 * its press times and count in fields, so the same instance must receive every back press.
 * showDialog and showDialogBlue both store their dialog in one field, and their button handlers
 * dismiss whatever that field holds when clicked.
 */
package com.quavemex.horticulture.amap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.quavemex.horticulture.entity.DeviceInfo;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 工具类
 *
 */
public class ComMethod {
    /**
     * Time of the press that opened the current exit window, in epoch milliseconds; it is 0 until
     * the first press.
     */
    private long timeStart;

    /**
     * Time of the latest later press; while it stays 0, the comparison in onKeyBack is skipped.
     */
    private long timeEnd;

    private int backCount = 0;

    /**
     * Shared by both dialog methods; each call replaces the previous dialog.
     */
    private CMCPSystemDialog dialog;

    /**
     * 按两次后退退出
     */
    public void onKeyBack(Activity act) {
        // On the first press, record its time, show the hint and raise the count; timeEnd is still
        // 0, so the check below does nothing yet.
        if (backCount == 0) {
            timeStart = new Date().getTime();
            Toast.makeText(act, "再按一次退出", Toast.LENGTH_SHORT).show();
            backCount++;
        } else if (backCount >= 1) {
            timeEnd = new Date().getTime();
        }
        // Both times exceed 1000000 only once two presses are recorded. Example: presses at 0 s
        // and 2 s give 2000 ms, under 3000, so playback stops and the activity finishes; a second
        // press at 5 s instead shows the hint again and opens a new window from 5 s, so a press at
        // 6 s then exits.
        if (timeEnd > 1000000 && timeStart > 1000000) {
            if ((timeEnd - timeStart) < 3000) {
                MyMediaPlayer.getMyMediaPlayerInstance(act).stopMediaPlayer();
                act.finish();
            } else {
                Toast.makeText(act, "再按一次退出", Toast.LENGTH_SHORT).show();
                // Moves the window start to this press; the count ends at 1, so the next press is
                // compared with this one.
                timeStart = timeEnd;
                timeEnd = new Date().getTime();
               backCount = 0;
                backCount++;
            }
        }

    }


    /**
     * 从本地获取Bitmap
     */

    public Bitmap getBitmap(String ImagePath) {
        // The first pass reads only the size; an outWidth below 1 means the file could not be
        // decoded, so the file is deleted and null is returned.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(ImagePath, options);
        int imageWidth = options.outWidth;
        File file = new File(ImagePath);
        if (imageWidth < 1) {
            file.delete();
            bitmap = null;
        } else {
            // The sample size is always at least 2: widths of 3000, 1500 and 800 decode to about
            // 375, 375 and 400 pixels.
            if (imageWidth >= 2048) {
                options.inSampleSize = 8;
            } else if (imageWidth >= 1024) {
                options.inSampleSize = 4;
            } else {
                options.inSampleSize = 2;
            }
            options.inJustDecodeBounds = false;
            try {
                // If this decode throws, bitmap keeps the null from the bounds-only pass, so the
                // method returns null.
                bitmap = BitmapFactory.decodeFile(ImagePath, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public DeviceInfo setDeviceInfo(Activity activity) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // Model and product come from Build; the two other text fields are left empty.
        deviceInfo.setImei(getImei(activity));
        deviceInfo.setDevice_localizedmodel(""); // "设备本地名字"
        deviceInfo.setDevice_model(Build.MODEL); // "设备型号"
        deviceInfo.setDevice_name(Build.PRODUCT); // "产品名称"
        deviceInfo.setDevice_systemname(""); // "操作系统名字"

        return deviceInfo;
    }

    /**
     * 获取IMSI
     */
    public String getImsi(Activity activity) {
        String imsi;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
        imsi = tm.getSubscriberId();
        if (imsi == null) {
            imsi = "notGetIMSI";
        }
        return imsi;
    }

    /**
     * 获取IMEI
     */
    public String getImei(Context activity) {
        // Reads the cached value first; only when it is missing or empty does the method ask
        // TelephonyManager.
        String imei = SharedConfiger.getString(activity, "imei");
        if (imei == null || "".equals(imei)) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            // The raw id is saved before the null fallback below, so the marker string is never
            // cached.
            SharedConfiger.saveString(activity, "imei", imei);
            if (imei == null) {
                imei = "notGetIMEI";
            }
        }
        return imei;
    }

    public String getHtmlContent(String ip) {
       String strURL = ip;      
       String buf = null;
       HttpURLConnection httpConn = null;
       try { 
           URL url = new URL(strURL);  
           httpConn = (HttpURLConnection) url.openConnection(); 
           // Sends a default GET and reads the body as UTF-8.
           InputStreamReader input = new InputStreamReader(        
             httpConn.getInputStream(), "utf-8");   
          BufferedReader bufReader = new BufferedReader(input); 
          String line = "";  
          StringBuilder contentBuf = new StringBuilder(); 
          // readLine drops line terminators, so the lines are joined with nothing between them.
          while ((line = bufReader.readLine()) != null) {   
             contentBuf.append(line);    
       }
          buf = contentBuf.toString();   
       } catch (Exception e) {
       } finally {
           // Disconnecting closes the stream and releases the socket, after success or failure.
           if (httpConn != null) {
               httpConn.disconnect();
           }
       }    
      // This is null after any exception and an empty string for an empty body.
      return buf;
    }
    public int getScreenWidth(Activity act) {
        DisplayMetrics metric = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public int getScreenHeight(Activity act) {
        DisplayMetrics metric = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    public int getTitleStatusHeight(Activity act) {
        View view = act.getWindow().findViewById(android.R.id.content);
        // The content view's top within the window is the space used above it, such as the status
        // and title bars; it is 0 before layout.
        return view.getTop();
    }

    public void hideSoftInput(Activity act, View view) {
        InputMethodManager im = (InputMethodManager) act.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        im.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void openGPSSettings(final Context context) {
        LocationManager alm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // Returns at once when the GPS provider is on, so the prompt appears only when it is off.
        if (alm
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {

            return;
        }
        showDialog(context);
    }

    public void showDialog(final Context context) {
        dialog = CMCPSystemDialog.getCMCPSystemDialog(context, CMCPSystemDialog.DIALOG_STRING, false);

        dialog.setContent("当前地图需要您打开GPS定位，定位效果会更好，是否去打开？");
        dialog.setTitle_string("提示");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setRightBtListenerAndValue("好的",
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // NEW_TASK lets a context that is not an Activity start the settings
                        // screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);

                        } catch (ActivityNotFoundException ex) {

                            // Falls back to the main settings screen when no activity handles the
                            // location screen; a second failure is ignored, and the dialog still
                            // closes.
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                context.startActivity(intent);

                            } catch (Exception e) {
                            }
                        }
                        // Reads the field at click time, so this closes the dialog most recently
                        // built by either method.
                        dialog.dismiss();

                    }
                });
        dialog.setLeftBtListenerAndValue("不要",
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Declining only closes the dialog; GPS stays as it is.
                        dialog.dismiss();

                    }
                });
        dialog.show();
    }


    public void showDialogBlue(final Context context) {
        dialog = CMCPSystemDialog.getCMCPSystemDialog(context, CMCPSystemDialog.DIALOG_STRING, false);

        dialog.setContent("您蓝牙未开启，打开蓝牙您可以收到附近景点信息，是否去打开？");
        dialog.setTitle_string("提示");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setRightBtListenerAndValue("好的",
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent();
                        // Follows the same flow as showDialog but opens Bluetooth settings, with
                        // the same fallback.
                        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);

                        } catch (ActivityNotFoundException ex) {

                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                context.startActivity(intent);

                            } catch (Exception e) {
                            }
                        }
                        // Like the other dialog, this closes whatever the shared field holds when
                        // the button is clicked.
                        dialog.dismiss();

                    }
                });
        dialog.setLeftBtListenerAndValue("不要",
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                    }
                });
        dialog.show();
    }
}
