/*
 * Shows two recommended routes as two collapsible lists of stations, each with its straight-line
 * distance from the user. Every onResume reads the latest location from the application object and
 * starts a new GetInfor task. That task queries the local database in the background for two fixed
 * sets of stations and stores each station's distance on it. Its onPostExecute then binds each
 * non-empty list to its own adapter. Each adapter is created on the first result and only given
 * new data after that. Tapping a route header shows or hides the list below it.
 */
package com.quavemex.horticulture.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.adapter.ScenicTrafficListAdapter;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.util.NestedListView;
import com.quavemex.miip.table.T_Instance;
import com.quavemex.miipbase.activity.BaseActivity;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看路线
 */
public class ListTrafficFragMent extends BaseActivity
		implements
			View.OnClickListener
{

	@SuppressWarnings("unused")
	private Button line_btn;

	/**
	 * The two route lists. They start in whatever visibility the layout gives them and are toggled
	 * by line_1_lin and line_2_lin.
	 */
	private NestedListView traffic_1_lv;
	private NestedListView traffic_2_lv;
	/**
	 * Written by GetInfor.doInBackground on a worker thread and read back in onPostExecute on the
	 * UI thread; the list 2 field is the only way its result reaches the UI.
	 */
	private List<T_Instance> scenicSpotList_1;
	private List<T_Instance> scenicSpotList_2;

	/**
	 * 当前经纬度
	 */
	double Longitude;
	/**
	 * These keep the last fix seen in onResume. They stay 0 until the application has a location,
	 * and computeDistance then leaves distances untouched.
	 */
	double Latitude;

	private HorticultureApplication YBHApp;
	private LinearLayout ll_back_menu;
	private TextView tv_title;
	private LinearLayout line_1_lin;
	private LinearLayout line_2_lin;
	private RelativeLayout ll_share;

	/**
	 * Assigned in onCreate before initView, because initView registers it as the click listener of
	 * every header and button.
	 */
	ListTrafficFragMent activity;
	ComConstant comConstant = new ComConstant();
	private CMCPSystemDialog mDialog;
	/**
	 * These stay null until the first non-empty result for their route, then are reused on every
	 * later run.
	 */
	private ScenicTrafficListAdapter resultAdapter_1;
	private ScenicTrafficListAdapter resultAdapter_2;
	private CMCPSystemDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.horticulture_activity_traffic_sceniclist);
		YBHApp = (HorticultureApplication) getApplicationContext();
		initView();
	}

	private void initView()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("推荐路线");
		traffic_1_lv = (NestedListView) findViewById(R.id.traffic_1_lv);
		traffic_2_lv = (NestedListView) findViewById(R.id.traffic_2_lv);

		line_1_lin = (LinearLayout) findViewById(R.id.line_1_lin);
		line_1_lin.setOnClickListener(activity);
		line_2_lin = (LinearLayout) findViewById(R.id.line_2_lin);
		line_2_lin.setOnClickListener(activity);
		ll_back_menu = (LinearLayout) findViewById(R.id.ll_back_menu);
		ll_back_menu.setOnClickListener(activity);
		ll_share = (RelativeLayout) findViewById(R.id.ll_share);
		ll_share.setVisibility(View.GONE);

		line_btn = (Button) findViewById(R.id.line_btn);
		line_btn.setOnClickListener(activity);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Read on every resume so that returning to this screen recomputes distances. A null
		// location keeps the previous coordinates.
		AMapLocation location = YBHApp.location;
		if (location != null)
		{
			Longitude = location.getLongitude();
			Latitude = location.getLatitude();
		}
		// An AsyncTask instance can run only once, so each resume creates a new task.
		new GetInfor().execute();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.ll_back_menu:
			finish();
			break;

		case R.id.line_btn:
			Intent intent = new Intent(activity, SuggestionLineActivity.class);
			startActivity(intent);
			break;

		case R.id.line_1_lin:
			if (traffic_1_lv.getVisibility() == View.VISIBLE)
			{
				traffic_1_lv.setVisibility(View.GONE);
			}
			else
			{
				traffic_1_lv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.line_2_lin:
			if (traffic_2_lv.getVisibility() == View.VISIBLE)
			{
				traffic_2_lv.setVisibility(View.GONE);
			}
			else
			{
				traffic_2_lv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_return:
			finish();
			break;
		}

	}

	/**
	 * Sets the distance on each element in place and returns the same list. Nothing is computed
	 * when the list is null or either coordinate is 10 or below. For example, 31.3/120.6 passes
	 * the check, while the default 0/0 does not.
	 */
	private List<T_Instance> computeDistance(List<T_Instance> scenicSpotList,
			double Latitude, double Longitude)
	{
		if (scenicSpotList != null && Latitude > 10 && Longitude > 10)
		{
			for (T_Instance t_insatanc : scenicSpotList)
			{
				double distance = AMapUtils.calculateLineDistance(new LatLng(
						Latitude, Longitude), new LatLng(t_insatanc.getLat(),
						t_insatanc.getLng()));

				t_insatanc.setDistance(distance);

			}
		}
		return scenicSpotList;

	}

	/**
	 * The first call builds the adapter with the given coordinates and attaches it. Later calls
	 * only replace its data and refresh, so the coordinates are used only at creation.
	 */
	private void setResultAdapter_1(List<T_Instance> dataResponse,
			Double Latitude, Double Longitude)
	{

		if (resultAdapter_1 == null)
		{
			resultAdapter_1 = new ScenicTrafficListAdapter(activity,
					getApplicationContext(), dataResponse, Latitude, Longitude);
			traffic_1_lv.setAdapter(resultAdapter_1);
		} else
		{

			resultAdapter_1.setmData(dataResponse);
			resultAdapter_1.notifyDataSetChanged();

		}

	}

	private void setResultAdapter_2(List<T_Instance> dataResponse,
			Double Latitude, Double Longitude)
	{

		if (resultAdapter_2 == null)
		{
			resultAdapter_2 = new ScenicTrafficListAdapter(activity,
					getApplicationContext(), dataResponse, Latitude, Longitude);
			traffic_2_lv.setAdapter(resultAdapter_2);
		} else
		{

			resultAdapter_2.setmData(dataResponse);
			resultAdapter_2.notifyDataSetChanged();

		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * onPreExecute shows a loading dialog on the UI thread, doInBackground runs the queries, and
	 * onPostExecute dismisses the dialog and fills the adapters.
	 */
	class GetInfor extends AsyncTask<String, Void, List<T_Instance>>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is created and shown only while mDialog is null, and nothing here resets
			// it.
			if (mDialog == null)
			{
				mDialog = CMCPSystemDialog.getCMCPSystemDialog(activity, CMCPSystemDialog.DIALOG_ANIMATION, true);
				mDialog.show();
			}
		}

		@Override
		protected List<T_Instance> doInBackground(String... args0)
		{

			// Route 1 is the rows whose names exactly match either listed name, excluding state
			// 9999, sorted by name.
			String sql = "select * from T_Instance where state!=9999 and Instance_Name in('苏州园站','临湖桥站') order by  Instance_Name asc ";
			scenicSpotList_1 = YBHApp.dbHelper.queryForListBySql(sql, null,
					T_Instance.class);

			if (scenicSpotList_1 != null && scenicSpotList_1.size() > 0)
			{
				scenicSpotList_1 = computeDistance(scenicSpotList_1, Latitude,
						Longitude);
			}

			String[] stationString = new String[]{"宿迁园站", "综合服务中心站",
					"美食广场站", "爱鸟林站", "南门站", "欢乐岛站", "假山园站"};

			// The field survives across resumes. Clearing it stops each new run from appending the
			// stations again.
			if (scenicSpotList_2 == null)
			{
				scenicSpotList_2 = new ArrayList<T_Instance>();
			}
			scenicSpotList_2.clear();
			// One prefix query per name, taking the first row of each, so the list follows the
			// array order. A name with no match is skipped, leaving 6 entries if one of the 7
			// names is missing.
			for (int i = 0; i < stationString.length; i++)
			{
				sql = "select * from T_Instance where state!=9999 and Instance_Name like '"
						+ stationString[i] + "%'";

				List<T_Instance> tmpList = YBHApp.dbHelper.queryForListBySql(
						sql, null, T_Instance.class);

				if (tmpList != null && tmpList.size() > 0)
				{
					scenicSpotList_2.add(tmpList.get(0));
				}

			}

			if (scenicSpotList_2 != null && scenicSpotList_2.size() > 0)
			{
				scenicSpotList_2 = computeDistance(scenicSpotList_2, Latitude,
						Longitude);
			}
			// Only route 1 is returned; route 2 reaches onPostExecute through its field.
			return scenicSpotList_1;
		}

		@Override
		protected void onPostExecute(List<T_Instance> aInfors)
		{
			super.onPostExecute(aInfors);
			if (mDialog != null)
			{
				mDialog.dismiss();
			}
			// A list is bound only when non-empty, so an empty result leaves the list's previous
			// contents on screen.
			if (aInfors != null && aInfors.size() > 0)
			{
				setResultAdapter_1(scenicSpotList_1, Latitude, Longitude);
			}
			if (scenicSpotList_2 != null && scenicSpotList_2.size() > 0)
			{
				setResultAdapter_2(scenicSpotList_2, Latitude, Longitude);
			}

		}

	}

}
