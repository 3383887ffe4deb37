/*
 * Shows the park's points of interest of one category as a list ordered by distance from the user,
 * with search and a draggable button that switches back to the map. onCreateView finds the views,
 * sets the title, reads the last known location and starts GetInfor. GetInfor builds a SQL filter
 * from list_type, serviceType and searchText, queries the local database on a background thread
 * and hands the rows to the adapter. Later location updates only recompute distances on the stored
 * scenicSpotList. The category and search text are passed to and from MapNavigation through its
 * static fields when switching between list and map.
 */
package com.quavemex.horticulture.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.adapter.ScenicListAdapter;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.amap.MyMediaPlayer;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miip.table.T_Instance;
import com.quavemex.miipbase.activity.FragmentBaseActivity;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;
import com.quavemex.miipbase.fragment.BaseFragment;
import com.quavemex.util.log.FileLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListFragMent extends BaseFragment implements OnClickListener {
    private HorticultureApplication YBHApp;
    private LinearLayout changeMapList_lin;
    private CMCPSystemDialog dialog;
    public ImageView iv_menu;
    public ImageView iv_search;
    private ListView listView;
    public LinearLayout ll_return;
    private CMCPSystemDialog mDialog;
    private RelativeLayout re_noData;
    private ScenicListAdapter resultAdapter;
    private List<T_Instance> scenicSpotList;
    private String searchText;
    private Button search_btn;
    private LinearLayout search_lin;
    private EditText search_text_et;
    private ImageView change_iv;
    private ImageView sign_iv;
    private TextView tv_title;
    private View view;
    /**
     * Coordinates start at 0.0, which means no fix yet: GetInfor skips distance sorting while
     * Latitude is not above zero.
     */
    private Double Longitude = 0.0D;
    private Double Latitude = 0.0D;
    /**
     * Category index from 1 to 6. setTitle uses it as a 1-based index into the title array, with 6
     * meaning public services refined by serviceType.
     */
    private Integer list_type = 1;
    /**
     * Public-service subtype from 0 to 10, or -1 for none. Any value outside 0 to 10 falls back to
     * the generic title and to a query over all subtypes.
     */
    public int serviceType = -1;
    /**
     * Bitmaps handed to the adapter at creation. onHiddenChanged recycles and clears them when the
     * fragment is hidden.
     */
    private Map<String, Bitmap> recycleBitmapMap = new HashMap<String, Bitmap>();
    /**
     * Set only by the locate button, so that the next getLocationGps call also checks the park
     * bounds and jumps to the map. getLocationGps resets it in both branches.
     */
    boolean isGps = false;

    ComConstant comConstant = new ComConstant();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.view = inflater.inflate(R.layout.horticulture_activity_sceniclist, container, false);
        this.YBHApp = ((HorticultureApplication) getActivity().getApplicationContext());
        initView();
        setTitle();
        // The application's cached location may still be null before the first fix, and then the
        // coordinates stay at 0.0.
        AMapLocation location = this.YBHApp.location;
        if (location != null) {
            this.Longitude = location.getLongitude();
            this.Latitude = location.getLatitude();
        }
        // The query reads list_type, serviceType and searchText, so it must start after initView
        // and setTitle have filled them.
        new GetInfor().execute();
        ontouch();
        return this.view;
    }

    private void initView() {
        ((MapNavigation) getActivity()).hindSearch_iv(View.VISIBLE);
        // Starts from the search text the map screen last stored, so one search carries across
        // both views.
        this.searchText = MapNavigation.searchText;
        this.iv_search = ((ImageView) getActivity().findViewById(R.id.search_iv));
        this.iv_search.setOnClickListener(this);
        this.search_lin = ((LinearLayout) view.findViewById(R.id.search_lin));
        this.search_text_et = ((EditText) view.findViewById(R.id.search_text_et));
        this.search_btn = ((Button) view.findViewById(R.id.search_btn));
        this.search_btn.setOnClickListener(this);
        this.search_text_et.setFocusable(true);
        this.search_text_et.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean result = false;
                if (search_text_et.getText().toString() != null) {
                    // Pressing the keyboard action only stores the text and hides the bar. The
                    // list is re-queried only when the search button is pressed.
                    searchText = search_text_et.getText().toString();
                    search_lin.setVisibility(View.GONE);
                    result = true;
                }
                return result;
            }
        });
        this.changeMapList_lin = ((LinearLayout) view.findViewById(R.id.changeMapList_lin));
        this.change_iv = ((ImageView) view.findViewById(R.id.change_iv));
        this.change_iv.setOnClickListener(this);
        this.sign_iv = ((ImageView) view.findViewById(R.id.sign_iv));
        this.sign_iv.setOnClickListener(this);
        this.changeMapList_lin.setOnClickListener(this);
        this.changeMapList_lin.setVisibility(View.VISIBLE);
        this.tv_title = ((TextView) getActivity().findViewById(R.id.topTv));
        this.iv_menu = ((ImageView) getActivity().findViewById(R.id.topButton));
        this.ll_return = ((LinearLayout) getActivity().findViewById(R.id.ll_return));
        this.ll_return.setOnClickListener(this);
        this.listView = ((ListView) view.findViewById(R.id.lv_science));
        this.re_noData = ((RelativeLayout) view.findViewById(R.id.re_noData));
    }

    private void setTitle() {
        // Runs only while this fragment is the host's current content, so a hidden list does not
        // overwrite the shared title bar.
        if ((((MapNavigation) getActivity()).getmContent() instanceof ListFragMent)) {
            this.list_type = MapNavigation.listType;
            this.serviceType = MapNavigation.serviceType;
            String[] serviceName = {
                    "医疗点", "失物招领", "走失儿童",
                    "问询", "志愿者服务点", "母婴室", "卫生间",
                    "无障碍设施", "游客中心", "租赁", "行李寄存"};
            String[] title_name = {"景点列表", "商店列表", "游览车站列表", "表演点列表", "餐饮列表", "公共服务列表"};
            // For example list_type 6 with serviceType 3 shows the fourth service name, while
            // list_type 3 shows title_name[2].
            if (list_type == 6) {
                if ((serviceType >= 0)
                        && (serviceType <= 10))
                    tv_title.setText(serviceName[serviceType]);
                else
                    tv_title.setText("公共服务列表");
            } else {
                tv_title.setText(title_name[(this.list_type - 1)]);
            }
        }
    }

    /**
     * Makes the map/list toggle draggable around the screen and snaps it to the bottom-left or
     * bottom-right corner on release.
     */
    private void ontouch() {
        final ComMethod comMethod = new ComMethod();
        final int screenWhidth = comMethod.getScreenWidth(getActivity());
        final int screenHeigth = comMethod.getScreenHeight(getActivity());
        this.changeMapList_lin.getPaddingBottom();
        changeMapList_lin.setOnTouchListener(new OnTouchListener() {
            int[] touchOffset = {0, 0};

            // Returning false lets the view's own touch handling carry on, so a tap still reaches
            // onClick as well as moving the view.
            public boolean onTouch(View v, MotionEvent event) {
                int eventaction = event.getAction();
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch (eventaction) {
                    case MotionEvent.ACTION_DOWN:
                        // Remembers where inside the view the finger landed, so the view keeps
                        // that grip point under the finger while moving.
                        touchOffset[0] = (int) event.getX();
                        touchOffset[1] = (y - v.getTop());
                        break;
                    case MotionEvent.ACTION_UP:
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        // Snaps by the half of the screen where the finger is lifted. With a
                        // screen 1080 px wide, lifting at x = 400 pins it bottom-left and x = 700
                        // pins it bottom-right.
                        if (x < screenWhidth / 2) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                            changeMapList_lin.setLayoutParams(params);
                        } else {
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            changeMapList_lin.setLayoutParams(params);
                        }
                        changeMapList_lin.setLayoutParams(params);
                        changeMapList_lin.postInvalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // If the left edge would come within 10 px of the screen's left, x is
                        // reset so the left edge lands at 0.
                        if (x - touchOffset[0] <= 10) {
                            x = touchOffset[0];
                            v.layout(x - touchOffset[0], y - touchOffset[1], x - touchOffset[0]
                                    + v.getWidth(), y - touchOffset[1] + v.getHeight());
                        }
                        // If the right edge would come within 10 px of the screen's right, x is
                        // set so the right edge lands exactly at the screen width.
                        if (x - touchOffset[0] + v.getWidth() >= screenWhidth - 10) {
                            x = screenWhidth + touchOffset[0] - v.getWidth();
                            v.layout(x - touchOffset[0], y - touchOffset[1], x - touchOffset[0]
                                    + v.getWidth(), y - touchOffset[1] + v.getHeight());
                        }
                        // Near the bottom, y is set so the view's top sits two view heights above
                        // the screen bottom. For a screen 1920 px high and a view 100 px high, the
                        // top lands at 1720.
                        if (y - touchOffset[1] + v.getHeight() >= screenHeigth - 10) {
                            y = screenHeigth + touchOffset[1] - v.getHeight() * 2;
                            v.layout(x - touchOffset[0], y - touchOffset[1], x - touchOffset[0]
                                    + v.getWidth(), y - touchOffset[1] + v.getHeight());
                        }
                        // This final layout always runs and applies whichever clamped x and y the
                        // checks above left.
                        v.layout(x - touchOffset[0], y - touchOffset[1], x - touchOffset[0] + v.getWidth(),
                                y - touchOffset[1] + v.getHeight());
                        v.postInvalidate();
                        break;
                }
                return false;
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Redraws rows that may have changed while the fragment was paused, then restores the
        // title and search box.
        if (this.resultAdapter != null) {
            this.resultAdapter.notifyDataSetChanged();
        }
        setTitle();
        this.search_text_et.setText(this.searchText);
        // Distances are refreshed from the cached location only while the network is connected.
        if (this.YBHApp.netWorkUtil.isNetworkConnected()) {
            AMapLocation location = this.YBHApp.location;
            if (location != null)
                getLocationGps(location);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_iv:
                // The search icon toggles the search bar. Hiding it also closes the soft keyboard.
                if (this.search_lin.getVisibility() == View.GONE)
                    this.search_lin.setVisibility(View.VISIBLE);
                else {
                    this.search_lin.setVisibility(View.GONE);
                    new ComMethod().hideSoftInput(getActivity(), this.search_text_et);
                }
                break;
            case R.id.search_btn:
                // A new search empties the visible list first, so old rows do not stay on screen
                // while the background query runs.
                this.searchText = this.search_text_et.getText().toString();
                if (this.resultAdapter != null) {
                    this.resultAdapter.clearListItem();
                    this.resultAdapter.notifyDataSetChanged();
                }
                this.search_lin.setVisibility(View.GONE);
                new ComMethod().hideSoftInput(getActivity(), this.search_text_et);
                new GetInfor().execute();
                break;
            case R.id.change_iv:
                // Stores list state in MapNavigation's statics so the map view draws the same
                // category. The search text ends up holding the editor's current contents after
                // the second assignment.
                MapNavigation.searchText = this.searchText;
                MapNavigation.listType = list_type;
                if (list_type == 6)
                    MapNavigation.serviceType = serviceType;
                MapNavigation.searchText = this.search_text_et.getText()
                        .toString();
                ((FragmentBaseActivity) getActivity()).switchConent(new FirstFragment(), "地图导览");
                ((MapNavigation) getActivity()).drawSenicSpot(
                        this.list_type, this.search_text_et.getText()
                                .toString());
                if (resultAdapter != null) {
                    resultAdapter.initCurentVoiceMap();
                }
                break;
            case R.id.sign_iv:
                // Arms the park-bounds check for the next getLocationGps call, which runs here at
                // once if a location is cached.
                isGps = true;
                AMapLocation location = this.YBHApp.location;
                if (location != null) {
                    getLocationGps(location);
                }
                break;
            case R.id.ll_return:
                // Restores the menu button in place of the back button and stops any audio guide
                // before returning to the map.
                this.iv_menu.setVisibility(View.VISIBLE);
                this.ll_return.setVisibility(View.GONE);
                MyMediaPlayer
                        .getMyMediaPlayerInstance(getActivity())
                        .stopMediaPlayer();
                ((FragmentBaseActivity) getActivity()).switchConent(new FirstFragment(), "地图导览");
                if (resultAdapter != null) {
                    resultAdapter.initCurentVoiceMap();
                }
                break;
        }

    }

    /**
     * Builds a query for rows whose TopObjectId is in the given list, filtered by searchText on
     * name or description and sorted by name. getSql(a, b) yields "in ( a,b )", and no arguments
     * yields "in ( 0 )".
     */
    private String getSql(Integer... jdtype) {
        StringBuilder sbsql = new StringBuilder();
        sbsql.append("select * from T_Instance where state!=9999 and   TopObjectId  in ( ");

        if (jdtype != null && jdtype.length > 0) {
            for (int i = 0; i < jdtype.length; i++) {
                if (i == 0) {
                    sbsql.append(jdtype[i]);
                } else {
                    sbsql.append(",").append(jdtype[i]);
                }
            }
        } else {
            sbsql.append(0);
        }

        // Quotes are doubled so the search text stays inside the SQL string literal
        String escapedText = searchText == null ? null : searchText.replace("'", "''");
        sbsql.append(" )  and  (Instance_Name like '%" + escapedText + "%' or  ShotDesc like '%" + escapedText + "%') "
                + " order by Instance_Name asc");
        return sbsql.toString();
    }

    /**
     * Writes each row's straight-line distance in metres from the given point into the row itself
     * and returns the same list. Coordinates of 10 or less are treated as no fix, and the rows are
     * left unchanged.
     */
    private List<T_Instance> computeDistance(List<T_Instance> scenicSpotList,
                                             double latitude, double longitude) {
        if ((scenicSpotList != null) && (latitude > 10.0D) && (longitude > 10.0D)) {
            for (T_Instance t_insatanc : scenicSpotList) {
                double distance = AMapUtils.calculateLineDistance(
                        new LatLng(latitude, longitude), new LatLng(t_insatanc.getLat(),
                                t_insatanc.getLng())
                );
                t_insatanc.setDistance(distance);
            }
        }
        return scenicSpotList;
    }

    /**
     * Creates the adapter on first use, with the fragment's current Latitude and Longitude fields.
     * Later calls only swap its data, so the ListView keeps one adapter.
     */
    private void setAdapter(List<T_Instance> data, Double latitude, Double longitude, Integer list_type) {
        if (resultAdapter == null) {
            resultAdapter = new ScenicListAdapter(getActivity(), getActivity().getApplicationContext(), data, this.Latitude, this.Longitude, list_type, recycleBitmapMap);
            listView.setAdapter(resultAdapter);
        } else {
            resultAdapter.setmData(data);
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called with a new fix. It updates the stored coordinates and recomputes distances on the
     * last query result, without sorting it again.
     */
    public void getLocationGps(AMapLocation location) {
        this.Longitude = location.getLongitude();
        this.Latitude = location.getLatitude();
        if (isGps) {
            // The park's area is the rectangle between the two corner points in ComConstant. A fix
            // outside it offers navigation through the dialog, and a fix inside switches to the
            // map and centres on the user.
            LatLngBounds bounds = new LatLngBounds.Builder().include(this.comConstant.westSouth)
                    .include(this.comConstant.eastNorth).build();
            boolean isyby = bounds.contains(new LatLng(location.getLatitude(), location.getLongitude()));
            if (!isyby) {
                showDialog(getActivity());
                isGps = false;

            } else {

                ((FragmentBaseActivity) getActivity()).switchConent(new FirstFragment(), "地图导览");
                isGps = false;
                ((MapNavigation) getActivity()).myPoint();
                if (resultAdapter != null) {
                    resultAdapter.initCurentVoiceMap();
                }
            }
        }


        this.scenicSpotList = computeDistance(this.scenicSpotList, this.Latitude, this.Longitude);
        if (resultAdapter != null) {
            resultAdapter.setmData(scenicSpotList);
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Two-button prompt: the right button opens TrafficActivity for directions to the park, and
     * the left button only closes the dialog.
     */
    public void showDialog(Context context) {
        this.dialog = CMCPSystemDialog.getCMCPSystemDialog(getActivity(), CMCPSystemDialog.DIALOG_STRING, false);
        this.dialog.setContent("您当前位置不在园区内，是否需要导航到园内？");
        //非园区提示框
        this.dialog.setTitle_string("提示");
        dialog.setRightBtListenerAndValue("好的",  new OnClickListener() {
            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(), TrafficActivity.class));
                dialog.dismiss();
            }
        });
        this.dialog.setLeftBtListenerAndValue("不要", new OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        this.dialog.show();
    }

    /**
     * Hiding or showing the list stops audio and resets the toolbar buttons either way.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MyMediaPlayer.getMyMediaPlayerInstance(getActivity()).stopMediaPlayer();
        this.iv_menu.setVisibility(View.VISIBLE);
        this.ll_return.setVisibility(View.GONE);
        setTitle();
        if (!isHidden()) {
            if (this.resultAdapter != null)
                this.resultAdapter.notifyDataSetChanged();
        } else {
            // When hidden, every cached bitmap is recycled and the map emptied to free memory. The
            // adapter then works with an empty map the next time it needs images.
            Log.d("======", "recycleBitmapMap:" + recycleBitmapMap.size());
            for (Map.Entry<String, Bitmap> entry : this.recycleBitmapMap.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().recycle();
                }
            }
            this.recycleBitmapMap.clear();
            Log.d("======", "recycleBitmapMap:" + recycleBitmapMap.size());
        }
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Loads the rows for the current category and search text off the main thread, showing a
     * loading dialog until they arrive.
     */
    class GetInfor extends AsyncTask<String, Void, List<T_Instance>> {
        String sql = new String();

        GetInfor() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is created once and reused by later searches.
            if (mDialog == null) {
                mDialog = CMCPSystemDialog.getCMCPSystemDialog(
                        getActivity(), CMCPSystemDialog.DIALOG_ANIMATION, true);
            }
            mDialog.show();
        }

        protected List<T_Instance> doInBackground(String... strings) {
            synchronized (this) {
                // Each category, and each public-service subtype, maps to one TopObjectId. A
                // public-service list with no valid subtype queries all eleven IDs together.
                switch (list_type) {
                    case 1:
                        sql = getSql(12);
                        break;
                    case 2:
                        sql = getSql(306737);
                        break;
                    case 3:
                        sql = getSql(306739);
                        break;
                    case 4:
                        sql = getSql(306740);
                        break;
                    case 5:
                        sql = getSql(306738);
                        break;
                    case 6:
                        switch (serviceType) {
                            case 0:
                                sql = getSql(462969);
                                break;
                            case 1:
                                sql = getSql(463034);
                                break;
                            case 2:
                                sql = getSql(463036);
                                break;
                            case 3:
                                sql = getSql(463031);
                                break;
                            case 4:
                                sql = getSql(463032);
                                break;
                            case 5:
                                sql = getSql(463033);
                                break;
                            case 6:
                                sql = getSql(462970);
                                break;
                            case 7:
                                sql = getSql(463030);
                                break;
                            case 8:
                                sql = getSql(462971);
                                break;
                            case 9:
                                sql = getSql(463037);
                                break;
                            case 10:
                                sql = getSql(463035);
                                break;
                            default:
                                sql = getSql(462969, 462970, 462971, 463030, 463031, 463032, 463033, 463034, 463035, 463036, 463037);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // The result is written to the field as well as returned, so getLocationGps can later
            // refresh its distances. It is sorted before that: getLocationGps walks the field's
            // list on the main thread.
            List<T_Instance> rows = YBHApp.dbHelper.queryForListBySql(sql, null, T_Instance.class);

            // Sorting by distance happens only when a latitude is known and the query returned
            // rows. Otherwise the rows keep the SQL name order.
            if ((Latitude > 0.0D) && (rows != null)
                    && (rows.size() > 0)) {
                rows = computeDistance(rows, Latitude, Longitude);
                try {
                    // Orders rows by ascending distance, returning -1, 0 or 1. Any failure while
                    // sorting is logged and the rows are kept in their current order.
                    Comparator comp = new Comparator() {
                        public int compare(Object o1, Object o2) {
                            int i = 0;
                            T_Instance p1 = (T_Instance) o1;
                            T_Instance p2 = (T_Instance) o2;
                            if (p1.getDistance() < p2.getDistance()) {
                                i = -1;
                            } else if (p1.getDistance() == p2.getDistance()) {
                                i = 0;
                            } else if (p1.getDistance() > p2.getDistance()) {
                                i = 1;
                            }
                            return i;
                        }
                    };
                    Collections.sort(rows, comp);
                } catch (Exception e) {
                    FileLog.fLogException(e);
                }
            }
            scenicSpotList = rows;
            return scenicSpotList;
        }

        protected void onPostExecute(List<T_Instance> t_instances) {
            super.onPostExecute(t_instances);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // A null or empty result shows the no-data view and leaves the adapter as it was.
            if ((t_instances != null) && (t_instances.size() > 0)) {
                re_noData.setVisibility(View.GONE);
                // Passes the field set in doInBackground, which holds the same list as
                // t_instances.
                setAdapter(scenicSpotList, Latitude,
                        Longitude, list_type);
            } else {
                re_noData.setVisibility(View.VISIBLE);
            }
        }
    }
}
