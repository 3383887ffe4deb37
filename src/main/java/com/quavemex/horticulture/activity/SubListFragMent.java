/*
 * Shows the stops of the route whose id is in MapNavigation.Route_id: an AsyncTask posts a request
 * for them, then setAdapter adds each stop's straight-line distance from the app's last known
 * location and binds the list to a SubjectListAdapter. Taps can open the route on a map screen,
 * jump to the map fragment centred on the user when the user is inside the bounds from
 * ComConstant, or switch back to SubjectLineFragment. Before each of these it stops the shared
 * MyMediaPlayer and resets the adapter's voice state. A floating button can be dragged and snaps
 * to a bottom corner on release. Bitmaps gathered in recycleBitmapMap are recycled when the
 * fragment is hidden.
 */
package com.quavemex.horticulture.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.adapter.SubjectListAdapter;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.amap.MapNavigationActivity;
import com.quavemex.horticulture.amap.MyMediaPlayer;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.ScenicListReq;
import com.quavemex.horticulture.entity.Source;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.miipbase.activity.FragmentBaseActivity;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;
import com.quavemex.miipbase.fragment.BaseFragment;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubListFragMent extends BaseFragment  implements View.OnClickListener{

	private ListView listView;
	private View view;
	
	private LinearLayout changeMapList_lin;
	private ImageView change_iv,sign_iv;
	/**
	 * Last fetched stop list: written by doInBackground on a worker thread, then read by
	 * setAdapter and serialised to JSON for the map screen.
	 */
	private List<Source> listSource;
	private HorticultureApplication YBHApp;
	private CMCPSystemDialog mDialog;
	private SubjectListAdapter subjectListAdapter;
	/**
	 * Copied from MapNavigation.Route_id when the request is built; onPostExecute unboxes it and
	 * shows the list only when it is above zero.
	 */
	private Integer mRoute_id;
	private RelativeLayout re_noData,error_rel;
	private CMCPSystemDialog dialog;
	
	public ImageView iv_menu;
	public LinearLayout ll_return;
	private Button refresh_btn;
	private RelativeLayout rl_share;
	/**
	 * Stay 0.0 until a location has been read; they are passed to the adapter either way.
	 */
	private Double mLongitude = 0.0, mLatitude = 0.0;
	/**
	 * Passed to the adapter; onHiddenChanged recycles every non-null bitmap in it and then empties
	 * it when the fragment is hidden.
	 */
	private Map<String, Bitmap> recycleBitmapMap = new HashMap<String, Bitmap>();
	private TextView tv_title;
	ComConstant comConstant = new ComConstant();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.horticulture_activity_sceniclist, container, false);
		YBHApp = (HorticultureApplication)getActivity().getApplicationContext();
		// initView must run before the network check, because both branches use views it looks up.
		initView();

		if(YBHApp.netWorkUtil.isNetworkConnected()){
			new GetSubjectLine().execute();   //获取景区list
		}else{
			// With no network no request is made; onResume, which runs after this, then shows the
			// error panel.
			error_rel.setVisibility(View.GONE);
		}
		ontouch();
		return view;
	}
	
	private void initView() {

		((MapNavigation)getActivity()).hindSearch_iv(View.GONE);
		changeMapList_lin =(LinearLayout) view.findViewById(R.id.changeMapList_lin);
		change_iv =(ImageView)view.findViewById(R.id.change_iv);
		change_iv.setOnClickListener(this);
		sign_iv =(ImageView)view.findViewById(R.id.sign_iv);
		sign_iv.setOnClickListener(this);
		changeMapList_lin.setOnClickListener(this);
		changeMapList_lin.setVisibility(View.VISIBLE);

		// These two views belong to the activity's top bar, not the fragment: the menu button is
		// hidden and the back row shown. onHiddenChanged swaps them back.
		iv_menu = (ImageView)getActivity().findViewById(R.id.topButton);
		iv_menu.setVisibility(View.GONE);
		ll_return = (LinearLayout)getActivity().findViewById(R.id.ll_return);
		ll_return.setOnClickListener(this);
		ll_return.setVisibility(View.VISIBLE);
		tv_title = (TextView) view.findViewById(R.id.tv_title);

		re_noData = (RelativeLayout) view.findViewById(R.id.re_noData);
		listView = (ListView) view.findViewById(R.id.lv_science);
		error_rel = (RelativeLayout) view.findViewById(R.id.error_rel);
		refresh_btn = (Button) view.findViewById(R.id.refresh_btn);
		refresh_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap while still offline does nothing, so the error panel stays up.
				if (YBHApp.netWorkUtil.isNetworkConnected()){
					error_rel.setVisibility(View.GONE);
					new GetSubjectLine().execute();   //获取景区list
				}
			}
		});
	}

	/**
	 * 需要刷新
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (subjectListAdapter != null) {
			subjectListAdapter.notifyDataSetChanged();
		}
		
		// The title is only written while this fragment is the host's current content.
		if (((MapNavigation) getActivity()).getmContent() instanceof SubListFragMent) {
			tv_title.setText(MapNavigation.lineName);
		}

		if(!YBHApp.netWorkUtil.isNetworkConnected()){
			error_rel.setVisibility(View.VISIBLE);
		}else {
			error_rel.setVisibility(View.GONE);
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.sign_iv:
			// Uses the location cached on the application object; when none has arrived yet the
			// tap is ignored.
			AMapLocation location = YBHApp.location;
			if (location != null) {
				getLocationGps(location);
			}
			break;
		case R.id.change_iv:
			Intent intent = new Intent(getActivity(), MapNavigationActivity.class);
			intent.putExtra("Route_id", MapNavigation.Route_id);
			intent.putExtra("SourceList", new Gson().toJson(listSource));
			intent.putExtra("LineName", MapNavigation.lineName);
			Log.i("zkf", "LineName"+MapNavigation.lineName);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_open,R.anim.activity_stay);
			// Audio is stopped and the adapter's voice state reset so playback does not carry on
			// behind the new screen.
			MyMediaPlayer.getMyMediaPlayerInstance(getActivity()).stopMediaPlayer();
			if (subjectListAdapter != null) {
				subjectListAdapter.initCurentVoiceMap();
			}
			break;
		case R.id.ll_return:    //返回之前的navigation
			((FragmentBaseActivity) getActivity()).switchConent(new SubjectLineFragment(), "游程推荐");
			((FragmentBaseActivity) getActivity()).showContent();
			MyMediaPlayer.getMyMediaPlayerInstance(getActivity()).stopMediaPlayer();
			if (subjectListAdapter != null) {
				subjectListAdapter.initCurentVoiceMap();
			}
			break;
            
		default:
			break;
		}
		
	}
	
	/**
	 * 按钮可移动
	 */
	private void ontouch() {
		ComMethod comMethod = new ComMethod();
		// Screen size is read once, when the listener is installed, and used by every later drag.
		final int screenWhidth = comMethod.getScreenWidth(getActivity()); // 屏幕宽
		final int screenHeigth = comMethod.getScreenHeight(getActivity());// 屏幕高
		changeMapList_lin.getPaddingBottom();

		changeMapList_lin.setOnTouchListener(new View.OnTouchListener() {

			// Index 0 holds the finger's x inside the view; index 1 holds the raw y minus the
			// view's top. Together they keep the finger at the same spot on the view while it
			// moves.
			int[] touchOffset = new int[] { 0, 0 };

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();

				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				switch (eventaction) {

				case MotionEvent.ACTION_DOWN: // 按下事件,记录按下时手指在控件的横坐标x和控件顶部的y坐标
					touchOffset[0] = (int) event.getX();
					touchOffset[1] = y - v.getTop();
					break;

				case MotionEvent.ACTION_MOVE: // 移动事件

					// 设置左边的范围
					if ((x - touchOffset[0]) <= 10) {
						// Left clamp: with an offset of 30 and a raw x of 35 the left edge would
						// be 5, which is at most 10, so x becomes 30 and the left edge 0.
						x = touchOffset[0];
						v.layout(x - touchOffset[0], y - touchOffset[1],
								x - touchOffset[0] + v.getWidth(),
								y - touchOffset[1] + v.getHeight());
					}

					// 设置右边的范围
					if (x - touchOffset[0] + v.getWidth() >= screenWhidth - 10) {

						// Right clamp: on a 1080 screen with a 200-wide view and an offset of 50,
						// a raw x of 1000 gives a right edge of 1150. That is at least 1070, so x
						// becomes 930 and the view spans 880 to 1080.
						x = screenWhidth + touchOffset[0] - v.getWidth();
						v.layout(x - touchOffset[0], y - touchOffset[1],
								x - touchOffset[0] + v.getWidth(),
								y - touchOffset[1] + v.getHeight());
					}

					// 设置下边的范围
					if (y - touchOffset[1] + v.getHeight() >= screenHeigth - 10) {
						// Bottom clamp: on a 1920-high screen with a 100-high view, the top is set
						// to 1920 minus 200, which is 1720.
						y = screenHeigth + touchOffset[1] - (2 * v.getHeight());
						v.layout(x - touchOffset[0], y - touchOffset[1], x - touchOffset[0]
								+ v.getWidth(), y - touchOffset[1]
								+ v.getHeight());
					}

					// This last layout uses the clamped x and y, so it decides where the view is
					// drawn after the checks above.
					v.layout(x - touchOffset[0], y - touchOffset[1],
							x - touchOffset[0] + v.getWidth(), y - touchOffset[1]
									+ v.getHeight());
					v.postInvalidate();

					break;
				case MotionEvent.ACTION_UP: // 手指放开事件，判断放开时控件要停留的位置，是左边还是右边

					// On release the vertical drag position is dropped: the view always aligns to
					// the parent's bottom, on the left when the raw release x is in the left half
					// of the screen and on the right otherwise.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

					if (x < screenWhidth / 2) { //左边

						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						changeMapList_lin.setLayoutParams(layoutParams);

					} else { //右边

						layoutParams
								.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						changeMapList_lin.setLayoutParams(layoutParams);
					}

					changeMapList_lin.setLayoutParams(layoutParams);
					changeMapList_lin.postInvalidate();
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling,
				// including its click listener, still runs.
				return false;
			}
		});
	}
	
	/**
	 * Updates each stop's distance in place and returns the same list. It does nothing when either
	 * coordinate is 10 or less, so the default 0.0 position never produces distances. Lanb is read
	 * as latitude and Lana as longitude, and both go through Double.parseDouble, which throws on
	 * text that is not a number.
	 */
	private List<Source> computeDistance(List<Source> list, double Lat, double Lon){
		if (list == null){
			return list;
		}else {
			if (Lat >10 && Lon > 10){
				for (Source source : list){
					LatLng newLatLng = new LatLng(Lat, Lon);
					LatLng sourceLatlng = new LatLng(Double.parseDouble(source.getInsmodel().getLanb()) , Double.parseDouble(source.getInsmodel().getLana()));
					double distance = AMapUtils.calculateLineDistance(newLatLng, sourceLatlng);
					source.getInsmodel().setDistance(distance);
				}
			}
			return list;
		}

	}

	private void setAdapter(List<Source> listSource1, Integer routeId) {
		// Distances are computed on the listSource field, which the task filled. Without a
		// location, the coordinates keep their earlier values and no distances are written.
		AMapLocation location = YBHApp.location;
		if (location != null) {
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			listSource = computeDistance(listSource,mLatitude,mLongitude);
		}
		subjectListAdapter = new SubjectListAdapter(getActivity(), getActivity().getApplicationContext(), listSource, routeId, mLatitude, mLongitude, recycleBitmapMap);
		listView.setAdapter(subjectListAdapter);
	}

	/**
	 * 获取线路列表
	 */
	class GetSubjectLine extends AsyncTask<String, Void, List<Source>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is created only when none exists yet; later runs show the
			// existing one again.
			if (mDialog == null) {
				mDialog = CMCPSystemDialog.getCMCPSystemDialog(getActivity(), CMCPSystemDialog.DIALOG_ANIMATION, true);
			}
			mDialog.show();
		}

		@Override
		protected List<Source> doInBackground(String... params) {
			ScenicListReq req = new ScenicListReq();
			// The route id is read from the static field when the task runs. Only page 1 with a
			// page size of 10 is requested.
			mRoute_id = MapNavigation.Route_id;
			req.setRoute_id(mRoute_id);
			req.setIsmobile(true);
			req.setPagecount(1);
			req.setPagesize(10);

			HttpSendRequest send = new HttpSendRequest(getActivity());
			send.setPostData(req);
			// Timeout is 20000 ms, that is 20 seconds.
			send.setTimeOut(20000);
			send.setHttpType(HttpSendRequest.HTTP_POST);
			send.setAction("/Horticulture/SubjectLines/GetInstanceList");// 路线请求的地址
			Resp<ScenicListReq> resp = YBHApp.qxtExchange.sendGetorPost(send, ScenicListReq.class);
			// When the response or its data is null, listSource keeps its earlier value, so the
			// task may return an older list or null.
			if (resp != null && resp.getData() != null) {
				listSource = resp.getData().getSource();
			}
			return listSource;
		}

		@Override
		protected void onPostExecute(List<Source> listSource) {
			super.onPostExecute(listSource);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// A null list or a route id of 0 or less shows the no-data panel instead.
			if (listSource != null && mRoute_id > 0 ) {
				error_rel.setVisibility(View.GONE);
				re_noData.setVisibility(View.GONE);
				setAdapter(listSource, mRoute_id);
			} else {
				re_noData.setVisibility(View.VISIBLE);
			}

		}
	}

	public void getLocationGps(AMapLocation location) {
		mLongitude = location.getLongitude();
		mLatitude =  location.getLatitude();

		// Bounds span the two corner points held by ComConstant. Outside them the user gets the
		// dialog; inside, the host switches to FirstFragment and centres on the user.
		LatLngBounds boundsyby = new LatLngBounds.Builder()
				.include(comConstant.westSouth)
				.include(comConstant.eastNorth).build();

		boolean isyby = boundsyby.contains(new com.amap.api.maps2d.model.LatLng(location.getLatitude(), location.getLongitude()));
		if (!isyby) {
			showDialog(getActivity());
		}else {
			((FragmentBaseActivity)getActivity()).switchConent(new FirstFragment(), "地图导览");
			((MapNavigation)getActivity()).myPoint();
			MyMediaPlayer.getMyMediaPlayerInstance(getActivity()).stopMediaPlayer();
			if (subjectListAdapter != null) {
				subjectListAdapter.initCurentVoiceMap();
			}
		}
	}

	public void showDialog(Context context) {
		// A new dialog is built on every call and kept in a field so its button listeners can
		// dismiss it.
		dialog = CMCPSystemDialog.getCMCPSystemDialog(getActivity(), CMCPSystemDialog.DIALOG_STRING, false);
		dialog.setContent("您当前位置不在园区内，是否需要导航到园内？");
		dialog.setTitle_string("提示");
		dialog.setRightBtListenerAndValue("好的", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMediaPlayer.getMyMediaPlayerInstance(getActivity()).stopMediaPlayer();
				if (subjectListAdapter != null) {
					subjectListAdapter.initCurentVoiceMap();
				}
				// The confirm button stops audio and resets voice state before opening
				// TrafficActivity.
				startActivity(new Intent(getActivity(), TrafficActivity.class));
				dialog.dismiss();
			}

		});
		dialog.setLeftBtListenerAndValue("不要", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hide and show, and stops audio either way.
		MyMediaPlayer.getMyMediaPlayerInstance(getActivity()).stopMediaPlayer();
		tv_title.setText(MapNavigation.lineName);
		if (!isHidden()) {
			if(!YBHApp.netWorkUtil.isNetworkConnected()){
				error_rel.setVisibility(View.VISIBLE);
				// When shown while offline, this early return also skips the top-bar reset at the
				// end of the method.
				return;
			}else{
				error_rel.setVisibility(View.GONE);
			}
			if (subjectListAdapter != null) {
				subjectListAdapter.notifyDataSetChanged();
			}
		}else {
			Log.d("======","recycleBitmapMap:"+recycleBitmapMap.size());
			// Hiding recycles every non-null bitmap and clears the map, so no recycled bitmap
			// stays reachable through it.
			for (Map.Entry<String, Bitmap> entry : recycleBitmapMap.entrySet()){
				if (entry.getValue() != null){
					entry.getValue().recycle();
				}
			}
			recycleBitmapMap.clear();
			Log.d("======","recycleBitmapMap:"+recycleBitmapMap.size());
		}
		// Brings back the menu button and hides the back row, undoing what initView set.
		ll_return.setVisibility(View.GONE);
		iv_menu.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Audio stops whenever the fragment is paused.
		MyMediaPlayer.getMyMediaPlayerInstance(getActivity()).stopMediaPlayer();
	}


}
