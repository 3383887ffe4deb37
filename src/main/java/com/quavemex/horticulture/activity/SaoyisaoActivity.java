/*
 * Runs the scan loop for exhibition QR codes: it opens MyCaptureActivity at once, checks the
 * scanned text against the stored "webShared" base address and reads a spot id from it. Scans of a
 * detail page open WebScenicViewActivity with the scanned URL. Other accepted scans look the spot
 * up in the local T_Instance table through GetInstanceId and open WebViewActivity. Either way,
 * when the id is positive and the application holds a location, SubmitGps posts the user's
 * position for that spot. Returning from a detail screen (request 100000) reopens the scanner, and
 * cancelling the scanner finishes this activity.
 */
package com.quavemex.horticulture.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.CollectReq;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.T_Instance;

import java.util.List;

/**
 * @ClassName: SaoyisaoActivity
 * @Description: 扫一扫
 */
public class SaoyisaoActivity extends Activity {
    /**
     * Application object that supplies the shared location, the local database helper and the HTTP
     * exchange used by the tasks below.
     */
    private HorticultureApplication YBYApp;
    /**
     * Context reference used by the inner AsyncTasks.
     */
    private SaoyisaoActivity activity;
    /**
     * Holds the id parsed from the last scan and stays 0 until one is parsed. SubmitGps takes this
     * field when it is created, not when it runs.
     */
    long instanceid = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        YBYApp = (HorticultureApplication) getApplicationContext();
        // Scanning starts straight from onCreate, so this activity only routes between the scanner
        // and the detail screens.
        IntentToMyCapture();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * @Title: IntentToMyCapture
     * @Description: 跳转到二维码扫描界面
     */
    private void IntentToMyCapture() {
        Intent mIntent = new Intent(SaoyisaoActivity.this, MyCaptureActivity.class);
        mIntent.putExtra("ScanType", MyCaptureActivity.AllType);
        mIntent.putExtra("titlekey", true);
        startActivityForResult(mIntent, MyCaptureActivity.RequestCode);
        overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code: the scanner's code, 100000 for either detail screen,
        // and anything else finishes.
        if (requestCode == MyCaptureActivity.RequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String r = data.getStringExtra(MyCaptureActivity.RequestResult);
                Log.d("=======r", "" + r);
                if (r != null && r.length() > 0) {
                    try {
                        // Scans must be longer than 10 characters, contain "http:" and contain the
                        // stored base address; a short text such as "abc" shows the toast and
                        // reopens the scanner.
                        if (r != null && r.length() > 10 &&
                                r.contains("http:") &&
                                r.contains(SharedConfiger.getString(activity, "webShared"))) {
                            if (r.contains(new ComConstant().SightDetial)) {
                                // The id is the text after the last "=": for "...?id=42" the
                                // substring is "42", giving 42. Without any "=", lastIndexOf
                                // returns -1, the whole string is parsed, parseInt throws, and the
                                // catch below reopens the scanner.
                                int index = r.lastIndexOf("=");
                                // 获取景点id
                                instanceid = Integer.parseInt(r.substring(index + 1));
                                Intent intent = new Intent(activity, WebScenicViewActivity.class);
                                intent.putExtra("webUrl", r);
                                // Started with request 100000 so that coming back from the page
                                // reopens the scanner.
                                startActivityForResult(intent, 100000);
                                // The position is submitted only for a positive id and only when
                                // the application already holds a location.
                                if (instanceid > 0) {
                                    AMapLocation location = YBYApp.location;
                                    if (location != null) {
                                        // 获取当前位置
                                        getLocationGps(location);
                                    }
                                }
                            } else {
                                int index = r.lastIndexOf("=");
                                // 获取景点id
                                instanceid = Integer.parseInt(r.substring(index + 1));
                                if (instanceid > 0) {
                                    AMapLocation location = YBYApp.location;
                                    if (location != null) {
                                        // 获取当前位置
                                        getLocationGps(location);
                                    }
                                }
                                // The SubmitGps task above is created first, so it has already
                                // copied this id before the lookup starts.
                                new GetInstanceId(instanceid).execute();
                            }
                        } else {
                            Toast.makeText(SaoyisaoActivity.this, "请扫描园博会相关二维码", Toast.LENGTH_SHORT).show();
                            IntentToMyCapture();
                        }
                    } catch (Exception e) {
                        Toast.makeText(SaoyisaoActivity.this, "请扫描园博会相关二维码", Toast.LENGTH_SHORT).show();
                        IntentToMyCapture();
                    }
                }

            } else {
                // Scanner cancelled or failed, so the whole loop ends and the caller's screen
                // returns.
                finish();
            }
        } else if (requestCode == 100000) {
            IntentToMyCapture();
        } else {
            finish();
        }
    }

    /**
     * @param location
     * @Title: getLocationGps
     * @Description: 提交当前位置
     */
    public void getLocationGps(AMapLocation location) {
        // Only locations with latitude above 10 are submitted; a fix reported at 0,0, for example,
        // is skipped.
        if (location != null && location.getLatitude() > 10) {
            new SubmitGps(location).execute();
        }
    }

    /**
     * Looks the spot up by id on a background thread, then on the main thread either opens its
     * detail page or reports that there is no data and rescans.
     */
    class GetInstanceId extends AsyncTask<Void, Void, T_Instance> {
        private long instanceid;

        public GetInstanceId(Long instanceid) {
            this.instanceid = instanceid;
        }

        @Override
        protected T_Instance doInBackground(Void... params) {
            // The id is a long, so the concatenation always yields a numeric literal, e.g.
            // "...where Instance_Id=42".
            String sql = "select *  from T_Instance where Instance_Id=" + instanceid;
            T_Instance instance = null;
            List<T_Instance> instanceList = YBYApp.dbHelper.queryForListBySql(sql, null, T_Instance.class);
            // A null or empty result leaves instance null, which onPostExecute treats as no data.
            if (instanceList != null && instanceList.size() > 0) {
                instance = instanceList.get(0);
            }
            return instance;
        }

        @Override
        protected void onPostExecute(T_Instance instance) {

            // A missing row or a non-positive stored id both lead to the toast and a fresh scan.
            if (instance != null && instance.getInstance_Id() > 0) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                // Null text fields are passed as empty strings so the detail screen always
                // receives a String.
                intent.putExtra("Instance_name", instance.getInstance_Name() == null ? "" : instance.getInstance_Name());
                // The id goes out as int, matching what the detail screen reads under
                // "InstanceId".
                intent.putExtra("InstanceId", (int) instanceid);
                intent.putExtra("ShortDesc", instance.getShotDesc() == null ? "" : instance.getShotDesc());
                intent.putExtra("PicUrl", instance.getPicUrl() == null ? "" : instance.getPicUrl());
                intent.putExtra("VideoUrl", instance.getVideoUrl() == null ? "" : instance.getVideoUrl());
                // Same request code as the scenic page, so returning reopens the scanner.
                startActivityForResult(intent, 100000);
            } else {
                Toast.makeText(SaoyisaoActivity.this,
                        "暂无景点数据",
                        Toast.LENGTH_SHORT).show();
                IntentToMyCapture();
            }
            super.onPostExecute(instance);
        }
    }

    /**
     * Posts one footprint record (user, spot, device, position) to the server in the background.
     */
    class SubmitGps extends AsyncTask<Void, Void, Void> {
        private AMapLocation location;
        /**
         * Field initialiser, so the spot id is copied from the activity when the task object is
         * built.
         */
        private long instanceid = SaoyisaoActivity.this.instanceid;

        public SubmitGps(AMapLocation location) {
            super();
            this.location = location;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CollectReq co = new CollectReq();
                // A user who has no stored "userId" is sent as 0.
                co.setUserid(SharedConfiger.getLongValue(activity, "userId", 0));
                // The spot id taken when this task was created, so a newer scan does not replace it.
                co.setInstanceid((int) instanceid);
                co.setFootfavoritetype(0);
                co.setDevice(new ComMethod().getImei(activity));
                // Sent as "longitude,latitude", e.g. "120.6,31.3".
                co.setLocation(location.getLongitude() + "," + location.getLatitude());
                HttpSendRequest mh = new HttpSendRequest(activity);
                // 20 000 ms request timeout.
                mh.setTimeOut(20 * 1000);
                mh.setHttpType(HttpSendRequest.HTTP_POST);
                mh.setAction("/Horticulture/FootFavorite/Create");
                mh.setPostData(co);
                // The reply is typed as Integer but never read.
                YBYApp.qxtExchange.sendGetorPost(mh, Integer.class);
            } catch (Exception e) {
            }
            return null;

        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
