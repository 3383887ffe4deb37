/*
 * Runs the in-park map screen on the AMap 2D SDK. It keeps the camera between zoom 15 and 19 and
 * inside fixed park bounds, and redraws a ground overlay as the camera moves. In route mode it
 * places one marker per Source parsed from intent JSON and draws the route polyline that GetAToB
 * fetches. In single-instance mode, when the intent carries "FromActivity", it shows one marker
 * and routes to it from the next location fix. Info windows show the distance, a cached or
 * downloaded picture, and voice playback controls. The fields currentMarker, voice_btn,
 * voiceMarker, currentVoiceName and isGps carry state between the map callbacks, the two Handlers
 * and the location callback.
 */
package com.quavemex.horticulture.amap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.maps2d.model.VisibleRegion;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.activity.TrafficActivity;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.entity.MapPoint;
import com.quavemex.horticulture.entity.MapRouteAtoB;
import com.quavemex.horticulture.entity.Source;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.ComExchange;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.miip.table.T_Instance;
import com.quavemex.miipbase.activity.BaseActivity;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *园内地图主页相关业务
 *地图操作类
 *
 */
public class MapNavigationActivity extends BaseActivity implements AMap.OnCameraChangeListener, AMap.OnMapClickListener,
		IGpsLocation, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener,
		AMap.OnMapLoadedListener, IMediaPlayerCompletion {

	/**
	 * Self reference, used as the Context and as the listener target inside anonymous classes and
	 * GetAToB.
	 */
	private MapNavigationActivity activity;
	private MapView mapView;
	private AMap aMap;

	private TextView snippet;
	private TextView mTitle;
	private LinearLayout infoWindow;
	private Marker currentMarker;

	private ImageView change_iv;
	private ImageView image_pop_iv;
	private ImageView sign_iv;
	private static ImageView search_iv;
	private Button voice_btn;
	private Marker voiceMarker;// 正在下载语音的标点
	ComExchange comExchange;

	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Title of the marker whose clip is downloading, playing or paused. getInfoWindow compares it
	 * with marker titles to pick the button label. It becomes null when playback reports "stop",
	 * and "" after a failed download or a marker without audio.
	 */
	private String currentVoiceName;

	private LocationSensorSource locationSensorSource;
	private LinearLayout ll_back_menu;
	private LinearLayout changeMapList_lin;
	private HorizontalScrollView opreate_lin;
	private GroundOverlay groundoverlay;

	/**
	 * Markers added by addSubjectLine through MapOverLay; each call to addSubjectLine removes
	 * every one of them from the map before adding new ones.
	 */
	private Set<Marker> setMarkers = new HashSet<Marker>();

	/**
	 * Last camera position whose target was inside the park bounds; onCameraChangeFinish snaps
	 * back to it when the target leaves them.
	 */
	private CameraPosition _cameraPosition;
	/**
	 * Zoom of _cameraPosition. It starts at 0, so the first onResume passes zoom 0 to
	 * addGroundoverlay unless a camera change has already finished.
	 */
	private float zoonLevel;

	/**
	 * Latest location fix. Its time is overwritten with the receipt time, so the navigation button
	 * can judge its age.
	 */
	private AMapLocation myLocation;
	/**
	 * Destination of the next point-to-point route request.
	 */
	private T_Instance instanceMarker;
	/**
	 * Route line currently drawn; each successful GetAToB removes it and replaces it.
	 */
	private Polyline pLine;
	private ComConstant comConstant = new ComConstant();
	/**
	 * Decides what the next fix does in getLocationGps: 0 centres the map, 1 requests a route to
	 * instanceMarker, and any other value only stores the fix. It is reset to -1 after every fix.
	 */
	private int isGps = -1;

	/**
	 * Time of the last ground overlay refresh. Refreshes closer together than 500 ms are skipped;
	 * the initial -1 lets the first one through.
	 */
	long timeLong = -1;
	private CMCPSystemDialog dialog;
	private ComMethod comMethod;

	private AudioManager audioManager;

	/**
	 * Static, so the chosen route id is shared by every instance of this activity within the
	 * process.
	 */
	public static int Route_id = 0;
	int whidth;
	/**
	 * JSON array of Source objects from the intent, parsed in onResume.
	 */
	private String SourceList;
	private String lineName;

	private boolean isStart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		comExchange = new ComExchange(activity);

		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_map_navigation);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		comMethod = new ComMethod();
		whidth = comMethod.getScreenWidth(activity);

		findView();

		initMap();
		mapView.onCreate(savedInstanceState);
		clickListener();

	}	
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		
		if(getIntent() != null && !getIntent().getExtras().containsKey("FromActivity")){
			
			if (getIntent() != null && getIntent().getExtras().containsKey("Route_id")) {
				Route_id = getIntent().getIntExtra("Route_id", 0);
				SourceList = getIntent().getStringExtra("SourceList");
			}
			setIntent(intent);
			lineName= getIntent().getStringExtra("LineName");
			mTitle.setText(lineName.toString());
		}
		super.onNewIntent(intent);
	}
	
	/**
	 * On every resume it draws the fixed ground overlay, replaces the location source, and then
	 * takes one of two paths. With "FromActivity" it shows a single instance; otherwise it
	 * rebuilds route markers and the line from Route_id and SourceList.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		LatLng _eastNorth = new LatLng(31.144741, 120.454986);
		LatLng _westSouth = new LatLng(31.130592, 120.443389);

		LatLngBounds ybyLatLng = new LatLngBounds.Builder().include(_eastNorth).include(_westSouth).build();
		// Midpoint of the two corners, for example (31.144741 + 31.130592) / 2 = 31.1376665
		// latitude and (120.454986 + 120.443389) / 2 = 120.4491875 longitude.
		LatLng center = new LatLng((_eastNorth.latitude + _westSouth.latitude) / 2, (_eastNorth.longitude + _westSouth.longitude) / 2);
		MapOverLay.getMyMapOverLayInstance(activity).addGroundoverlay(aMap,ybyLatLng, center, (int) zoonLevel);

		// The previous source is deactivated before a new one is built, so only the newest one
		// feeds getLocationGps.
		if (locationSensorSource != null) {
			locationSensorSource.deactivate();
		}
		locationSensorSource = new LocationSensorSource(activity, activity, aMap, false);
		// 智慧园区跳转过来
		if (getIntent() != null && getIntent().getExtras().containsKey("FromActivity")) {
			// With isGps at 1, the next fix that reaches getLocationGps requests a route from the
			// user's position to this instance.
			isGps = 1;
			instanceMarker = new T_Instance();
			instanceMarker.setInstance_Name(getIntent().getStringExtra("Instance_name"));
			// Missing Lat or Lng extras default to 0.
			instanceMarker.setLat(getIntent().getFloatExtra("Lat", 0));
			instanceMarker.setLng(getIntent().getFloatExtra("Lng", 0));
			mTitle.setText(getIntent().getStringExtra("Instance_name"));
			changeMapList_lin.setVisibility(View.GONE);
			
			LatLng latLng = new LatLng(instanceMarker.getLat(), instanceMarker.getLng());			
			MapOverLay.getMyMapOverLayInstance(activity).addMapMark(aMap, latLng, R.mipmap.jd_p);

		} else {
			changeMapList_lin.setVisibility(View.VISIBLE);
			if (getIntent() != null && getIntent().getExtras().containsKey("Route_id")) {
				Route_id = getIntent().getIntExtra("Route_id", 0);
				SourceList = getIntent().getStringExtra("SourceList");
				Log.i("zkf", "Route_id" + Route_id);
				lineName= getIntent().getStringExtra("LineName");
				Log.i("zkf", "LineName" + lineName);
				mTitle.setText(lineName);
			}

			mapView.onResume();

			try {
				// Markers and the line are rebuilt only for a positive route id with non-empty
				// JSON. Any parse or number format exception is swallowed, which leaves the map
				// without markers for that resume.
				if (Route_id > 0 && SourceList != null && SourceList.length() > 0) {
					// The anonymous TypeToken subclass keeps the generic List<Source> type, which
					// Gson needs to build Source elements.
					Type type = new TypeToken<List<Source>>() {
					}.getType();
					List<Source> SourceLists = new Gson().fromJson(SourceList, type);
					addSubjectLine(Route_id, SourceLists);
				}
			} catch (Exception e) {
			}
		}
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (locationSensorSource != null) {
			locationSensorSource.deactivate();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		MapOverLay.getMyMapOverLayInstance(activity).clearPicMap();
		MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
		if (locationSensorSource != null) {
			locationSensorSource.deactivate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandler = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
		} else {
			isHandler = super.onKeyDown(keyCode, event);
		}

		return isHandler;
	}

	/**
	 * 绑定控件
	 */
	private void findView() {
		mapView = (MapView) findViewById(R.id.map);

		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("主题线路");
		ll_back_menu = (LinearLayout) findViewById(R.id.ll_back_menu);
		changeMapList_lin = (LinearLayout) findViewById(R.id.changeMapList_lin);

        RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        changeMapList_lin.setLayoutParams(rlp);

		opreate_lin = (HorizontalScrollView) findViewById(R.id.opreate_lin);
		opreate_lin.setVisibility(View.GONE);
		sign_iv = (ImageView) findViewById(R.id.sign_iv);

		change_iv = (ImageView) findViewById(R.id.change_iv);
	}

	/**
	 * 初始化
	 */
	private void initMap() {
		aMap = mapView.getMap();
		aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示， 默认：false
		aMap.getUiSettings().setZoomControlsEnabled(true); // 设置地图默认的缩放按钮是否显示
		aMap.getUiSettings().setZoomPosition(1); // 设置缩放按钮的位置

		MapOverLay.getMyMapOverLayInstance(activity).setMapCenter(
				aMap,
				new LatLng((comConstant.eastNorth.latitude + comConstant.westSouth.latitude) / 2,
						(comConstant.eastNorth.longitude + comConstant.westSouth.longitude) / 2), 15);

	}

	/*
	 * 点击事件
	 * */
	private void clickListener() {
		aMap.setOnCameraChangeListener(activity);// 地图改变竟调方法
		aMap.setOnMapClickListener(activity);
		aMap.setOnMarkerClickListener(activity);// 建筑物标点击监听器
		aMap.setOnInfoWindowClickListener(activity);// 建筑物标点击以后显示详细信息监听器
		aMap.setInfoWindowAdapter(activity);

		/*
		 * 定位到当前位置
		 * */
		sign_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isGps must be set before the fix is requested, because getLocationGps reads it
				// to decide to centre the map.
				isGps = 0;
				locationSensorSource.getLocationGps(activity);
			}
		});

		/*
		 * 线路地图切换
		 * */
		change_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the alternative map view for the current Route_id; the transition
				// animation is overridden right after the start.
				Intent intent = new Intent(activity, MapNavigation.class);
				intent.putExtra("Route_id", Route_id);
				intent.putExtra("ACTIVITY_TAG", 1);
				intent.putExtra("MapNavigationActivity", "");
				startActivity(intent);
				overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
			}
		});

		ll_back_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 根据Ids加载线路坐标点
	 * @param Route_id
	 * @param insmodelList
	 */
	public void addSubjectLine(int Route_id, final List<Source> insmodelList) {
		if (Route_id > 0) {
			new GetAToB(null, null, Route_id, change_iv).execute();
		}
		Iterator<Marker> iterator = setMarkers.iterator();
		while (iterator.hasNext()) {
			Marker marker = iterator.next();
			marker.remove();
		}
		if (insmodelList != null && insmodelList.size() > 0) {
			Iterator<Source> ies = insmodelList.iterator();
			while (ies.hasNext()) {
				Source s = ies.next();
				T_Instance instance = new T_Instance();
				// Each value is turned into a string and then parsed. getLanb becomes the latitude
				// and getLana the longitude. The instance stores floats, while the marker position
				// below parses the same values as doubles.
				instance.setLat(Float.parseFloat("" + s.getInsmodel().getLanb()));
				instance.setLng(Float.parseFloat("" + s.getInsmodel().getLana()));
				instance.setInstance_Id(s.getInsmodel().getInstance_id());
				instance.setInstance_Name(s.getInsmodel().getInstance_name());
				instance.setPicUrl(s.getInsmodel().getPicurl());
				instance.setShotDesc(s.getInsmodel().getShotdesc());
				instance.setSmallHeadPic(s.getInsmodel().getPicurl());
				instance.setVideoUrl(s.getInsmodel().getVideourl());

				MapOverLay.getMyMapOverLayInstance(activity).addMapMark(
						aMap,
						setMarkers,
						instance,
						new LatLng(Double.parseDouble("" + s.getInsmodel().getLanb()), Double.parseDouble(""
								+ s.getInsmodel().getLana())), R.mipmap.jd_p, s.getInsmodel().getInstance_name(), s
								.getInsmodel().getShotdesc());
				aMap.invalidate();
			}

		}
	}

	/**
	 * 地图视角改变
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (cameraPosition.zoom >= 19)// 地图放大边界
		{
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, 19));
		} else if (cameraPosition.zoom <= 15)// 地图缩小边界
		{
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPosition.target, 15));
		}
	}

	/**
	 * 地图视角结束
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		LatLng latlan = cameraPosition.target;
		VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;
		LatLngBounds ybyLatLng = new LatLngBounds.Builder()
				.include(comConstant.eastSouth)
				.include(comConstant.westSouth)
				.include(comConstant.eastNorth)
				.include(comConstant.westNorth)
				.build();
		Boolean isYby = ybyLatLng.contains(cameraPosition.target);
		if (isYby) {
			// The != test compares object identity, not coordinates, so any new CameraPosition
			// object passes; the zoom test catches zoom-only changes.
			if ((new Date().getTime() - timeLong > 500) && (_cameraPosition != cameraPosition || zoonLevel != cameraPosition.zoom)) {
				MapOverLay.getMyMapOverLayInstance(activity).addGroundoverlay(aMap,latLngBounds, latlan, (int) cameraPosition.zoom);
				timeLong = new Date().getTime();
			}
			_cameraPosition = cameraPosition;
			zoonLevel = cameraPosition.zoom;
			return;
		} else if (_cameraPosition != null) {
			// The target has left the park bounds, so the camera snaps back to the last target
			// that was inside them, at the stored zoom.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(_cameraPosition.target, zoonLevel));
		} else {
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(ybyLatLng, (int) zoonLevel));
		}
	}

	/**
	 * 语音播放结束后的动态变化
	 * MediaPlayer播放完成监听
	 */
	@Override
	public void myMediaPlayerCompletion(String mediaState) {
		if (mediaState.equals("stop")) {
			voice_btn.setText("播放");
			currentVoiceName = null;
		}
	}

	/**
	 * 获取当前位置
	 */
	@Override
	public void getLocationGps(AMapLocation location) {
		myLocation = location;
		// Overwriting the fix time with the current time makes the age check in the navigation
		// button measure time since receipt.
		myLocation.setTime(new Date().getTime());
		LatLngBounds yby = new LatLngBounds.Builder().include(comConstant.westSouth).include(comConstant.eastNorth).build();
		if (isGps == 0) {
			Boolean isyby = yby.contains(new LatLng(location.getLatitude(), location.getLongitude()));
			if (!isyby) {
				showDialog(activity);
			} else {				
				MapOverLay.getMyMapOverLayInstance(activity).setMapCenter(aMap, new LatLng(location.getLatitude(), location.getLongitude()),16);
			}

		} else if (isGps == 1) {
			Boolean isyby = yby.contains(new LatLng(location.getLatitude(), location.getLongitude()));
			if (!isyby) {
				showDialog(activity);
			} else {
				T_Instance InstanceA = new T_Instance();
				InstanceA.setLat((float) location.getLatitude());
				InstanceA.setLng((float) location.getLongitude());
				new GetAToB(InstanceA, instanceMarker, -1, change_iv).execute();
			}

		}
		// Later fixes only update myLocation until a button sets isGps again.
		isGps = -1;
	}

	/**
	 * 提示
	 * @param context
	 */
	public void showDialog(final Context context) {
		dialog = CMCPSystemDialog.getCMCPSystemDialog(activity, CMCPSystemDialog.DIALOG_STRING, false);
		dialog.setContent("您当前位置不在园区内，是否需要导航到园内？");
		dialog.setTitle_string("提示");
		dialog.setRightBtListenerAndValue("好的", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.startActivity(new Intent(activity, TrafficActivity.class));
				dialog.dismiss();
			}
		});
		dialog.setLeftBtListenerAndValue("不要", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 *地图点击事件
	 *隐藏弹窗
	 */

	@Override
	public void onMapClick(LatLng point) {
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}

	}

	/**
	 * 弹窗相关
	 */
	@Override
	public View getInfoWindow(final Marker marker) {
		currentMarker = marker;
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度

		infoWindow = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_info_window, null);

		TextView title = (TextView) infoWindow.findViewById(R.id.title);
		snippet = (TextView) infoWindow.findViewById(R.id.snippet);
		Button navigation_btn = (Button) infoWindow.findViewById(R.id.navigation_btn);
		LinearLayout navigation_lin = (LinearLayout) infoWindow.findViewById(R.id.navigation_lin);
		LinearLayout voice_lin = (LinearLayout) infoWindow.findViewById(R.id.voice_lin);
		voice_btn = (Button) infoWindow.findViewById(R.id.voice_btn);
		LinearLayout operato_lin = (LinearLayout) infoWindow.findViewById(R.id.operato_lin);

		View voice_view = (View) infoWindow.findViewById(R.id.voice_view);
		View navigation_view = (View) infoWindow.findViewById(R.id.navigation_view);
		image_pop_iv = (ImageView) infoWindow.findViewById(R.id.image_pop_iv);

		infoWindow.setLayoutParams(new LinearLayout.LayoutParams(width * 3 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
		operato_lin.setLayoutParams(new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		navigation_btn.setLayoutParams(new LinearLayout.LayoutParams(width / 7, LinearLayout.LayoutParams.WRAP_CONTENT));
		voice_btn.setLayoutParams(new LinearLayout.LayoutParams(width / 7, LinearLayout.LayoutParams.WRAP_CONTENT));
		image_pop_iv.setLayoutParams(new LinearLayout.LayoutParams(width / 5, width / 5));
		navigation_lin.setLayoutParams(new LinearLayout.LayoutParams(width / 4, width / 10));
		voice_lin.setLayoutParams(new LinearLayout.LayoutParams(width / 4, width / 10));
		navigation_view.setLayoutParams(new LinearLayout.LayoutParams(width / 18, width / 18));
		voice_view.setLayoutParams(new LinearLayout.LayoutParams(width / 18, width / 18));

		// Titles longer than four characters are cut, so "ABCDEF" shows as "ABCD...".
		if (marker.getTitle() != null && marker.getTitle().length() > 4) {
			title.setText(marker.getTitle().substring(0, 4) + "...");
		} else {
			title.setText(marker.getTitle());
		}

		// A latitude above 10 is required before a distance is shown, so a missing fix or a fix at
		// 0,0 leaves the snippet empty.
		if (myLocation != null && myLocation.getLatitude() > 10) {
			double distance = AMapUtils.calculateLineDistance(
					new LatLng(myLocation.getLatitude(), myLocation.getLongitude()),
					new LatLng(((T_Instance) marker.getObject()).getLat(), ((T_Instance) marker.getObject()).getLng()));
			// Above 1 km it shows two decimals re-parsed as a double, which drops trailing zeros:
			// 2345.6 m gives "2.35", 1500 m gives "1.5". Below that it rounds up, so 999.2 m shows
			// 1000.
			if (distance > 1000) {
				DecimalFormat df = new DecimalFormat("0.00");
				snippet.setText(Double.parseDouble(df.format(distance / 1000)) + "千米");
			} else {
				snippet.setText((int) Math.ceil(distance) + " 米");
			}
		} else {
			snippet.setText("");
		}

		String picUrl = ((T_Instance) marker.getObject()).getPicUrl();

		// The placeholder is shown first; getAssetBitmap replaces it from the local cache or after
		// the download ends.
		image_pop_iv.setImageResource(R.mipmap.loading_pic);
		if (picUrl != null && !picUrl.trim().equals("")) {
			getAssetBitmap(picUrl, image_pop_iv);
		}

		// 判断是否是正在播放的那个，是的话显示暂停，不是的话显示播放！
		if (currentVoiceName != null && currentVoiceName.equals(marker.getTitle())) {
			MyMediaPlayer.getMyMediaPlayerInstance(activity);
			if (MyMediaPlayer.voiceState.equals("pause")) {
				voice_btn.setText("播放");
			} else {
				voice_btn.setText("暂停");
			}
		} else {
			voice_btn.setText("播放");
		}

		// Sets the destination. A stored fix more than 180000 ms old is used directly for the
		// route. Otherwise, including when there is no fix, isGps becomes 1 and a new fix is
		// requested, whose callback requests the route.
		navigation_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				instanceMarker = (T_Instance) marker.getObject();
				if (myLocation != null && (new Date().getTime() - myLocation.getTime()) > 180000) {
					T_Instance InstanceA = new T_Instance();
					InstanceA.setLat((float) myLocation.getLatitude());
					InstanceA.setLng((float) myLocation.getLongitude());
					new GetAToB(InstanceA, instanceMarker, -1, change_iv).execute();
				} else {
					isGps = 1;
					locationSensorSource.getLocationGps(activity);
				}
				if (currentMarker != null) {
					currentMarker.hideInfoWindow();
				}
			}
		});

		voice_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only a marker with a non-blank clip URL can play. Otherwise audio stops, a toast
				// reports that there is no voice introduction, and currentVoiceName becomes "".
				if (((T_Instance) marker.getObject()).getVideoUrl() != null && !((T_Instance) marker.getObject()).getVideoUrl().trim().equals("")) {
					// A true result means a download has begun. Playback then starts from
					// myHandlerVoice on success, and the marker kept in voiceMarker tells it
					// which clip to play.
					if (MyMediaPlayer.getMyMediaPlayerInstance(activity).downLoadVoice(((T_Instance) marker.getObject()).getVideoUrl(), myHandlerVoice)) {
						MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
						voice_btn.setText("下载中");
						voiceMarker = marker;
						currentVoiceName = marker.getTitle();
					} else if (currentVoiceName != null && !currentVoiceName.equals(currentMarker.getTitle())) { // 切换到其他标点的语音
						voice_btn.setText("暂停");
						MyMediaPlayer.getMyMediaPlayerInstance(activity).startMediaPlayer(
								((T_Instance) marker.getObject()).getVideoUrl(), activity);
						currentVoiceName = marker.getTitle();
					} else {
						// The states cycle as follows: "stop" starts playback, "start" pauses,
						// "pause" continues, and "continueStart" pauses again. The button label
						// always shows the next action.
						MyMediaPlayer.getMyMediaPlayerInstance(activity);
						if (MyMediaPlayer.voiceState.equals("stop")) {// 点击首次启动
							voice_btn.setText("暂停");
							MyMediaPlayer.getMyMediaPlayerInstance(activity).startMediaPlayer(
									((T_Instance) marker.getObject()).getVideoUrl(), activity);
							currentVoiceName = marker.getTitle();
						} else {
							MyMediaPlayer.getMyMediaPlayerInstance(activity);
							if (MyMediaPlayer.voiceState.equals("start")) {// 播放中点击暂停
								voice_btn.setText("播放");
								MyMediaPlayer.getMyMediaPlayerInstance(activity).pauseMediaPlayer();
								currentVoiceName = marker.getTitle();
							} else {
								MyMediaPlayer.getMyMediaPlayerInstance(activity);
								if (MyMediaPlayer.voiceState.equals("pause")) {// 继续播放
									voice_btn.setText("暂停");
									MyMediaPlayer
											.getMyMediaPlayerInstance(activity)
											.continueStartMediaPlayer(
													((T_Instance) marker.getObject())
															.getVideoUrl());
									currentVoiceName = marker.getTitle();
								} else {
									MyMediaPlayer.getMyMediaPlayerInstance(activity);
									if (MyMediaPlayer.voiceState.equals("continueStart")) { // 继续播放后的暂停
										voice_btn.setText("播放");
										MyMediaPlayer.getMyMediaPlayerInstance(activity).pauseMediaPlayer();
										currentVoiceName = marker.getTitle();
									}
								}
							}
						}
					}
				} else {
					MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
					Toast.makeText(activity, "暂无语音介绍",Toast.LENGTH_SHORT).show();
					voice_btn.setText("播放");
					// "" matches no marker title unless the title itself is empty, so no window
					// shows "暂停" after this.
					currentVoiceName = "";
				}
			}
		});

		return infoWindow;
	}

	@Override
	public void onInfoWindowClick(final Marker marker) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("Instance_name", ((T_Instance) marker.getObject()).getInstance_Name());
		intent.putExtra("InstanceId", ((T_Instance) marker.getObject()).getInstance_Id());
		intent.putExtra("ShortDesc", ((T_Instance) marker.getObject()).getShotDesc());
		intent.putExtra("PicUrl", ((T_Instance) marker.getObject()).getPicUrl());
		intent.putExtra("VideoUrl", ((T_Instance) marker.getObject()).getVideoUrl());
		startActivity(intent);
		MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
	}

	// 接口实现方法为空
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/*
	 *
	 * 地图标点击事件
	 * */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}

		return false;
	}

	/*
	 * 地图加载完成
	 * */
	@Override
	public void onMapLoaded() {

	}

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {// 图片下载完成后重新加载
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
			case 5:
			case 6:
				ImageView imageAsset = (ImageView) msg.obj;
				String name = (String) imageAsset.getTag();
				getAssetBitmap(name, imageAsset);
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 获取图片
	 * @param weburl
	 * @param assetpic_iv
	 */
	private void getAssetBitmap(String weburl, ImageView assetpic_iv) {
		if (weburl == null || weburl.length() == 0) {
			return;
		}
		int indexSeparator = weburl.lastIndexOf(File.separator); // 获取"/"的位置
		int indexDot = weburl.lastIndexOf("."); // 获取"."的位置
		if (indexSeparator <= 0 || indexDot <= 0 || indexDot == indexSeparator || indexDot < indexSeparator) {
			return;
		}
		String name = weburl.substring(indexSeparator + 1);
		String mobileUrl = DownLoadFile.SDFileDir + "jsyby" + name;
		File filebitmap = new File(mobileUrl);// 读取本地图片
		Bitmap bitmap;
		if (filebitmap.exists()) {
			bitmap = comMethod.getBitmap(mobileUrl);
			assetpic_iv.setImageBitmap(bitmap);
			// Invalidates the most recent info window, which may not be the one holding
			// assetpic_iv.
			infoWindow.invalidate();
		} else {
			DownLoadFile downLoadFile = new DownLoadFile();
			downLoadFile.downFile(SharedConfiger.getString(activity, "webShared") + "/" + weburl, name, myHandler,
					assetpic_iv);
		}
	}

	/**
	 * 语音下载结果处理
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandlerVoice = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 下载成功
			case 2:
				voice_btn.setText("暂停");
				MyMediaPlayer.getMyMediaPlayerInstance(activity).startMediaPlayer(
						((T_Instance) voiceMarker.getObject()).getVideoUrl(), activity);
				currentVoiceName = voiceMarker.getTitle();
				break;
			// 下载失败
			case -11:
				MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
				voice_btn.setText("播放");
				currentVoiceName = "";
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取A到B路线坐标点
	 */
	public class GetAToB extends AsyncTask<Void, String, List<MapPoint>> {

		private T_Instance instanceA;
		private T_Instance instanceB;
		private int lineType;
		private ImageView changeImage;

		public GetAToB(T_Instance instanceA, T_Instance instanceB, int lineType, ImageView changImage) {
			this.instanceA = instanceA;
			this.instanceB = instanceB;
			this.lineType = lineType;
			this.changeImage = changImage;
			changImage.setClickable(false);
			changImage.setFocusable(false);
		}

		@Override
		protected List<MapPoint> doInBackground(Void... arg0) {
			MapRouteAtoB mrab = new MapRouteAtoB();
			if (lineType == -1) {
				MapPoint APoint = new MapPoint();
				APoint.setLat(instanceA.getLat());
				APoint.setLng(instanceA.getLng());
				mrab.setA(APoint);
				MapPoint BPoint = new MapPoint();
				BPoint.setLat(instanceB.getLat());
				BPoint.setLng(instanceB.getLng());
				mrab.setB(BPoint);
			}
			List<MapPoint> MapPointList = null;
			try {
				Resp<MapPoint[]> resp;
				HttpSendRequest send = new HttpSendRequest(activity);
				if (lineType == -1) {
					send.setPostData(mrab);
					// Both request kinds time out after 10000 ms.
					send.setTimeOut(10000);
					send.setHttpType(HttpSendRequest.HTTP_POST);
					send.setHostUrl(SharedConfiger.getString(activity, "apiShared"));
					send.setAction("/Horticulture/MapCommon/MapGetAToB");
					resp = comExchange.sendGetorPost(send, MapPoint[].class);
				} else {
					send.setTimeOut(10000);
					send.setHttpType(HttpSendRequest.HTTP_GET);
					send.setAction("/Horticulture/SubjectLines/GetPoint?id=" + lineType);
					send.setHostUrl(SharedConfiger.getString(activity, "apiShared"));
					resp = comExchange.sendGetorPost(send, MapPoint[].class);
				}
				
				// Arrays.asList gives a fixed-size list backed by the response array.
				MapPointList = Arrays.asList(resp.getData());

			} catch (Exception e) {
			}
			return MapPointList;
		}

		@Override
		protected void onPostExecute(List<MapPoint> mapPointsList) {
			changeImage.setClickable(true);
			changeImage.setFocusable(true);
			if (mapPointsList == null || mapPointsList.size() == 0) {
				return;
			}

			LatLng[] latLngs = new LatLng[mapPointsList.size()];
			for (int i = 0; i < mapPointsList.size(); i++) {
				latLngs[i] = new LatLng(mapPointsList.get(i).getLat(), mapPointsList.get(i).getLng());
			}

			if (pLine != null) {
				pLine.remove();
			}
			pLine = aMap.addPolyline(new PolylineOptions().add(latLngs).width(8).color(Color.parseColor("#fe9025")));
			pLine.setZIndex(101.0f);
			List<T_Instance> _instancesList = new ArrayList<T_Instance>();				
			if (instanceA != null && instanceB != null) {
				_instancesList.add(instanceA);
				_instancesList.add(instanceB);
				MapOverLay.getMyMapOverLayInstance(activity).setLatLngBounds(aMap,_instancesList);
			}
			super.onPostExecute(mapPointsList);
		}

	}

}
