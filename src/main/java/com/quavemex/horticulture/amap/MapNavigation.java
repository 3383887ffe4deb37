/*
 * Runs the park map screen, built on the AMap 2D view, and the side menu that swaps fragments in
 * and out of it. Category buttons and the search bar start GetScenicSpot, which reads points from
 * the local SQLite table T_Instance and draws them as markers. The navigation button and toAddress
 * start GetAToB, which asks the server for a route polyline. onCameraChange and
 * onCameraChangeFinish keep the camera within zoom 15 to 19 and inside the park rectangle, and
 * refresh the ground overlay. The custom info window shows distance, a cached picture and audio
 * controls driven through MyMediaPlayer. State is shared through the static listType, serviceType
 * and searchText fields, setMarkers, pLine, myLocation and the isGps mode that getLocationGps
 * reads and then resets.
 */
package com.quavemex.horticulture.amap;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.quavemex.horticulture.activity.FirstFragment;
import com.quavemex.horticulture.activity.GongAnReXianFragment;
import com.quavemex.horticulture.activity.HomeFragment;
import com.quavemex.horticulture.activity.HuoDongFragment;
import com.quavemex.horticulture.activity.ListFragMent;
import com.quavemex.horticulture.activity.MyFragment;
import com.quavemex.horticulture.activity.QuanJingFragment;
import com.quavemex.horticulture.activity.SaoyisaoActivity;
import com.quavemex.horticulture.activity.SaoyisaoFragment;
import com.quavemex.horticulture.activity.ServerFragment;
import com.quavemex.horticulture.activity.SettingFragment;
import com.quavemex.horticulture.activity.SubListFragMent;
import com.quavemex.horticulture.activity.SubjectLineFragment;
import com.quavemex.horticulture.activity.TrafficActivity;
import com.quavemex.horticulture.activity.TrafficFragment;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.activity.ZiXunFragment;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.bluetoothbeacon.BleService;
import com.quavemex.horticulture.entity.MapPoint;
import com.quavemex.horticulture.entity.MapRouteAtoB;
import com.quavemex.horticulture.login.LoginActivity;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.Resp;
import com.quavemex.miip.table.T_Instance;
import com.quavemex.miipbase.activity.FragmentBaseActivity;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;
import com.quavemex.miipbase.entity.LeftMenu;
import com.quavemex.util.RowDeserializer;
import com.quavemex.util.exception.ApplicationException;
import com.quavemex.util.log.FileLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as every AMap callback in clickListener, and as the GPS and media completion
 * listener through _this.
 */
public class MapNavigation extends FragmentBaseActivity implements AMap.OnCameraChangeListener,
		AMap.OnMapClickListener, IGpsLocation, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, 
		AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, IMediaPlayerCompletion {

	/**
	 * Set at the start of onCreate. The static isLoginOk, the inner tasks and the handlers all
	 * reach the activity through it, so no call may run before onCreate.
	 */
	private static MapNavigation _this;
	private ComMethod comMethod;
	private Fragment mFragment;
	// 地图
	private MapView mapView;
	public AMap aMap;
	private ImageView topButton;
	/**
	 * Screen width from comMethod, read once in onCreate.
	 */
	private int whidth;

	/**
	 * Integer part of the last zoom seen by onCameraChange, for example 17.8 becomes 17.
	 * onCameraChangeFinish reuses it when it moves the camera back into the park.
	 */
	private int zoonLevel = 15;
	public LocationSensorSource locationSensorSource;// GPS定位实现类
	private AudioManager audioManager;
	public GroundOverlay groundoverlay;
	/**
	 * Last camera position whose target lay inside the park rectangle. It is compared by reference
	 * to skip repeated overlay refreshes.
	 */
	private CameraPosition _cameraPosition;
	// 操作
	private HorizontalScrollView opreate_lin;
	private LinearLayout jd_lin;
	private LinearLayout sd_lin;
	private LinearLayout ylcz_lin;
	private LinearLayout hdd_lin;
	private LinearLayout cy_lin;
	private LinearLayout xsj_lin;
	private ImageView sign_iv;
	private ImageView change_iv;
	private RelativeLayout service_rel;
	private ListView service_lv;

	private LinearLayout search_lin;
	public EditText search_text_et;
	private Button search_btn;
	private ImageView search_iv;

	/**
	 * Tells getLocationGps what to do with the next fix: 0 centers the map on it, 1 routes from it
	 * to instanceMarker, and -1 ignores it. It is set back to -1 after every fix.
	 */
	private int isGps = -1;
	/**
	 * Markers added by MapOverLay.addMapMark. Both tasks remove them from the map before drawing
	 * new content.
	 */
	public Set<Marker> setMarkers = new HashSet<Marker>();
	/**
	 * The single route line on the map. A new route removes it, and so does a new marker query.
	 */
	private Polyline pLine;
	/**
	 * Last fix handed to getLocationGps. Its time is overwritten with the moment it arrived, so
	 * age checks measure time since arrival.
	 */
	public AMapLocation myLocation;

	private ComConstant comConstant = new ComConstant();
	private CMCPSystemDialog dialog;

	private HorticultureApplication YBHApp;
	/**
	 * Marker whose info window getInfoWindow built last. Map clicks, marker clicks and a
	 * navigation request close its window.
	 */
	private Marker currentMarker;
	private LinearLayout infoWindow;
	private Button voice_btn;
	private Marker voiceMarker;// 正在下载语音的标点
	private ImageView image_pop_iv;
	private TextView snippet;
	/**
	 * Title of the marker whose audio is current. It is null after playback ends and "" after a
	 * reset. getInfoWindow compares it with a marker's title to choose the button label.
	 */
	public String currentVoiceName;
	private Marker markerGps;
	/**
	 * Route destination, set by toAddress or the navigation button and read by getLocationGps in
	 * mode 1.
	 */
	private T_Instance instanceMarker;

	BroadcastReceiver mHomeKeyEventReceiver = new OnkeyHomekey().mHomeKeyEventReceiver;// 监听home事件
	
	/**
	 * Destination coordinates read by onNewIntent. As static doubles they start at 0.0, which
	 * toAddress rejects.
	 */
	public static double Lat, Lng;
	public static int Route_id;
	public static String lineName;
	// 公共信息
	static {
		// Builds the side menu once per class load. The array order below fixes the positions that
		// setOnItemClick receives.
		LeftMenu firstMenu = new LeftMenu(R.mipmap.home_icon, "首页", " ", new HomeFragment());
		LeftMenu secondMenu = new LeftMenu(R.mipmap.dtdh_icon, "地图导览", " ", new FirstFragment());
		LeftMenu thirdMenu = new LeftMenu(R.mipmap.lvtj_icon, "游程推荐", " ", new SubjectLineFragment());
		thirdMenu.setCustomOnItemClike(true);
		LeftMenu fourMenu = new LeftMenu(R.mipmap.jqzx_icon, "园博资讯", " ", new ZiXunFragment());
		LeftMenu fiveMenu = new LeftMenu(R.mipmap.dthd_icon, "园博活动", " ", new HuoDongFragment());
		LeftMenu sixMenu = new LeftMenu(R.mipmap.jtzn_icon, "交通指南", " ", new TrafficFragment());
		LeftMenu sevenMenu = new LeftMenu(R.mipmap.fwxx_icon, "服务信息", " ", new ServerFragment());
		LeftMenu eightMenu = new LeftMenu(R.mipmap.yswy_icon, "一扫无疑", " ", new SaoyisaoFragment());
		eightMenu.setCustomOnItemClike(true);

		LeftMenu nineMenu = new LeftMenu(R.mipmap.grzx_icon, "个人中心", " ", new MyFragment());
		nineMenu.setCustomOnItemClike(true);
		LeftMenu tenMenu = new LeftMenu(R.mipmap.sz_icon, "设置", " ", new SettingFragment());
		LeftMenu elevenMenu = new LeftMenu(R.mipmap.hotline, "公安热线", " ", new GongAnReXianFragment());
		LeftMenu twelveMenu =  new LeftMenu(R.mipmap.qj_icon, "全景展示", " ", new QuanJingFragment());
		// Positions run 0 home, 1 map, 2 tour lines, 3 and 4 web lists, 5 hotline, 6 traffic, 7
		// services, 8 scan, 9 panorama, 10 personal centre, 11 settings. The entries flagged with
		// setCustomOnItemClike are positions 2, 8 and 10, the three handled in setOnItemClick.
		leftMenudata = new LeftMenu[] { firstMenu, secondMenu, thirdMenu, fourMenu,fiveMenu,elevenMenu,sixMenu, sevenMenu, eightMenu,twelveMenu,  nineMenu, tenMenu};
	}

	/**
	 * Handles only the menu entries flagged as custom. Other positions do nothing here.
	 */
	@Override
	public void setOnItemClick(int position) {

		if (position == 8) {
			// Opens the scan activity from a worker thread after a 200 ms pause, with a custom
			// transition. Any exception is swallowed.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(200);
						Intent intent = new Intent(MapNavigation.this,SaoyisaoActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_open,
								R.anim.activity_stay);
					} catch (Exception e) { 									
					}					
				}
			}).start();			 
			
		} else if (position == 10) {
			// The personal centre opens only when a non-empty token is stored and userId is above
			// 0. Otherwise the login screen starts instead.
			String token = SharedConfiger.getString(_this, new ComConstant().token);
			if (token != null && !token.equals("")
					&& SharedConfiger.getLongValue(_this, "userId", 0l) > 0) {
				switchConent(new MyFragment(), "个人中心");
				setShowFragment();
			} else {
				Intent intent = new Intent();
				intent.setClass(_this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (position == 2) {
			// Resets the tour-line fragment's static start position before a new instance is
			// shown.
			SubjectLineFragment.initPositon = 0;
			switchConent(new SubjectLineFragment(), "游程推荐");
			setShowFragment();
		}
	}

	/**
	 * Order matters: _this first, then the layout, then findView, then mapView.onCreate, initMap
	 * and clickListener, because each step uses fields set by the one before.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_this = this;
		YBHApp = (HorticultureApplication) getApplicationContext();
		Bundle bundle =getIntent().getExtras();
		comMethod = new ComMethod();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		View view = ((LayoutInflater) _this
				.getSystemService(_this.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_map_navigation, null);
		setContent(view);
		setShowFragment();

		whidth = comMethod.getScreenWidth(_this);
		findView(view);

		// 地图-------------------------------------
		mapView.onCreate(bundle);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
		initMap();
		clickListener();
		
		// Clears the login flag so a value left from an earlier run does not switch fragments.
		// isLoginOk, called from onResume, consumes the flag when login later sets it.
		SharedConfiger.saveBoolean(_this, new ComConstant().isLoginOk, false);
		// Seeds the local database and fetches base data off the main thread.
		InitBaseEntity initBaseEntity = new InitBaseEntity();
		initBaseEntity.execute();
		// searchText is static and outlives an activity instance within the process, so it is
		// reset here.
		searchText  = "";
		// 注册接收Home事件广播
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/**
	 * On every resume: consume a pending login, warn when offline, read Route_id if present, build
	 * a new location source and start or stop the beacon service.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isLoginOk();
		if (!YBHApp.netWorkUtil.isNetworkConnected()) {
			Toast.makeText(_this, new ComConstant().noNetwork,
					Toast.LENGTH_SHORT).show();
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("Route_id")) {
			Route_id = getIntent().getIntExtra("Route_id", 0);
		}
		// 地图-----------------------------------------
		locationSensorSource = new LocationSensorSource(_this, _this, aMap,
				false);
		mapView.onResume();
		
		// The beacon setting defaults to true, so BleService starts unless it has been turned off.
		boolean ibeacon = SharedConfiger.getBoolean(
				_this, new ComConstant().ibeacon, true);
		if (ibeacon) {
			startService(new Intent(_this, BleService.class));
		} else {
			stopService(new Intent(_this, BleService.class));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().containsKey("Route_id")) {
			Route_id = getIntent().getIntExtra("Route_id", 0);
		}
		
		super.onNewIntent(intent);
		setIntent(intent);
		// index defaults to -1. Only 0, the map, and 4, traffic, switch the fragment here. Any
		// other value keeps the current one.
		int index = getIntent().getIntExtra("index", -1);
		Log.i("zkf", "index:"+index);
		if (index == 0) {
			switchConent(new FirstFragment(), "地图导览");
		}else if (index == 4) {
			switchConent(new TrafficFragment(), "交通指南");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras()
						.containsKey("ListTrafficFragMent")) 
		{
			
			// Routes to the station the list stored in Lat/Lng. Without a fix cached on the
			// application object, nothing is switched or routed.
			if (YBHApp.location != null) {
				switchConent(new FirstFragment(), "地图导览");
				toAddress((float) Lat, (float) Lng);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Releases what onCreate and onResume set up: the map view, the location source, the beacon
	 * service and the home-key receiver. An unregister failure is ignored.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if (locationSensorSource != null) {
			locationSensorSource.deactivate();
		}
		stopService(new Intent(_this, BleService.class));
		try {
			unregisterReceiver(mHomeKeyEventReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Static so it can run without an instance reference. It acts only when the stored flag is
	 * true: it shows MyFragment titled with the stored login name, or the default title, then
	 * clears the flag so it fires once.
	 */
	public static void isLoginOk() {
		if (SharedConfiger.getBoolean(_this, new ComConstant().isLoginOk, false)) {
			_this.switchConent(
					new MyFragment(),
							SharedConfiger.getString(_this, new ComConstant().loginName, "个人中心"));
			_this.setShowFragment();
			SharedConfiger.saveBoolean(_this, new ComConstant().isLoginOk, false);
		}
	}

	/**
	 * The checks run in order, and the first match consumes the back key. Web fragments are
	 * handled only while their web view has history. A fragment that matches none falls through to
	 * the home fragment. Volume keys return false, and every other key returns the initial true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The sub-list fragment handles back through its own return button.
			if (getmContent() instanceof SubListFragMent) {
				((SubListFragMent) getmContent()).ll_return.performClick();
				return true;
			}
			// With history and the menu icon visible, back goes to the home fragment. Otherwise
			// the fragment's list page reloads. Without history, control falls to the home switch
			// below.
			if (getmContent() instanceof ZiXunFragment) {
				ZiXunFragment ziXunFragment = (ZiXunFragment) getmContent();
				if (ziXunFragment.webView.canGoBack()) {
					if (((ZiXunFragment) getmContent()).iv_menu != null && ((ZiXunFragment) getmContent()).iv_menu.getVisibility() == View.VISIBLE) {
					
						_this.switchConent(new HomeFragment(), "首页");
						_this.setShowFragment();
					}else{
						if (ziXunFragment.webView != null) {
							ziXunFragment.webView.loadUrl("http://www.expo-site.example/index.php/Wap/listdyten/id/100.html");
						}
						
					}
					return true;
				}
			}
			if (getmContent() instanceof HuoDongFragment) {
				HuoDongFragment huoDongFragment = (HuoDongFragment) getmContent(); 
				if (huoDongFragment.webView.canGoBack()) {
					if (((HuoDongFragment) getmContent()).iv_menu != null && ((HuoDongFragment) getmContent()).iv_menu.getVisibility() == View.VISIBLE) {
						_this.switchConent(new HomeFragment(), "首页");
						_this.setShowFragment();
					}else{
						if (huoDongFragment.webView != null) {
							huoDongFragment.webView.loadUrl("http://www.expo-site.example/index.php/Wap/listdyten/id/101.html");
						}
						
					}
					return true;
				}
			}
			if (getmContent() instanceof QuanJingFragment) {
				QuanJingFragment quanJingFragment = (QuanJingFragment) getmContent();
				if (quanJingFragment.webView.canGoBack()) {
					if (((QuanJingFragment) getmContent()).iv_menu != null && ((QuanJingFragment) getmContent()).iv_menu.getVisibility() == View.VISIBLE) {
						_this.switchConent(new HomeFragment(), "首页");
						_this.setShowFragment();
					}else{
						if (quanJingFragment.webView != null) {
							quanJingFragment.webView.loadUrl("http://www.bigpixel.cn/panos/hortexpo/");
						}
						
					}
					return true;
				}
			}
			// Traffic and hotline use their return buttons only while their web view can go back.
			if (getmContent() instanceof TrafficFragment
					&& ((TrafficFragment)getmContent()).webView.canGoBack()) {
				((TrafficFragment)getmContent()).ll_return.performClick();
				return true;
			}
			if (getmContent() instanceof GongAnReXianFragment
					&& ((GongAnReXianFragment) getmContent()).webView.canGoBack()) {
				GongAnReXianFragment gongAnReXianFragment = (GongAnReXianFragment) getmContent();
				GongAnReXianFragment.ll_return.performClick();
				return true;
			}
			// On the home fragment, comMethod.onKeyBack takes over the back key.
			if (getmContent() instanceof HomeFragment) {
				comMethod.onKeyBack(_this);
				return true;
			}
			// Any other fragment returns to the home fragment, and flag stays true, so the key is
			// consumed.
			_this.switchConent(new HomeFragment(),"首页");
			_this.setShowFragment();
		}
		
		// Volume keys change the music stream with the system volume UI and report the key as
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {//音量减
			audioManager.adjustStreamVolume(audioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			flag = false;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {//音量加
			audioManager.adjustStreamVolume(audioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			flag = false;
		}
		return flag;
	}
	

	/**
	 * Most widgets come from the inflated map layout. The title bar, search icon and top button
	 * are looked up through the activity window.
	 */
	private void findView(View view) {

		// 地图-------------------------------------
		mapView = (MapView) view.findViewById(R.id.map);
		((RelativeLayout) findViewById(R.id.rl_add_title))
				.setVisibility(View.GONE);

		service_rel = (RelativeLayout) view.findViewById(R.id.service_rel);
		service_lv = (ListView) view.findViewById(R.id.service_lv);
		
		opreate_lin = (HorizontalScrollView) view.findViewById(R.id.opreate_lin);
		jd_lin = (LinearLayout) view.findViewById(R.id.jd_lin);
		sd_lin = (LinearLayout) view.findViewById(R.id.sd_lin);
		ylcz_lin = (LinearLayout) view.findViewById(R.id.ylcz_lin);
		hdd_lin = (LinearLayout) view.findViewById(R.id.hdd_lin);
		cy_lin = (LinearLayout) view.findViewById(R.id.cy_lin);
		xsj_lin = (LinearLayout) view.findViewById(R.id.xsj_lin);
		sign_iv = (ImageView) view.findViewById(R.id.sign_iv);
		change_iv = (ImageView) view.findViewById(R.id.change_iv);
		search_lin = (LinearLayout) view.findViewById(R.id.search_lin);
		search_text_et = (EditText) view.findViewById(R.id.search_text_et);
		search_btn = (Button) view.findViewById(R.id.search_btn);
		search_iv = (ImageView) findViewById(R.id.search_iv);
		// View.VISIBLE is the only value for which hindSearch_iv attaches the click handler.
		search_iv.setVisibility(view.VISIBLE);
		hindSearch_iv(View.VISIBLE);
		topButton = (ImageView) findViewById(R.id.topButton);
		topButton.setVisibility(view.VISIBLE);
	}

	/**
	 * Looks the icon up lazily, so callers get it even before findView has run.
	 */
	public ImageView getSearch_iv() {
		if (search_iv == null) {
			search_iv = (ImageView) _this
					.findViewById(R.id.search_iv);
		}
		return search_iv;
	}

	/**
	 * Any visibility other than View.VISIBLE only hides or shows the icon. The click listener that
	 * toggles the search bar is set only when it becomes visible.
	 */
	public void hindSearch_iv(final int visibility) {
		// Same lazy lookup as getSearch_iv, since the method is public and may run before
		// findView.
		if (search_iv == null) {
			search_iv = (ImageView) _this
					.findViewById(R.id.search_iv);
		}
		search_iv.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			search_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opening or closing the search bar always hides the service list. Closing it
					// also hides the soft keyboard.
					service_rel.setVisibility(View.GONE);
					if (search_lin.getVisibility() == View.GONE) {
						search_lin.setVisibility(View.VISIBLE);
					} else {
						search_lin.setVisibility(View.GONE);
						comMethod.hideSoftInput(_this, search_text_et);
					}
				}
			});
		}
	}

	/**
	 * Centers on the midpoint of the eastNorth and westSouth corners at zoom 15. For corners at
	 * latitudes a and b the center latitude is (a+b)/2, and longitude works the same way.
	 */
	private void initMap() {
		aMap = mapView.getMap();
		aMap.getUiSettings().setMyLocationButtonEnabled(false);//
		// 设置默认定位按钮是否显示，非必需设置。
		aMap.getUiSettings().setZoomPosition(1);
		aMap.getUiSettings().setZoomControlsEnabled(true);
		MapOverLay
				.getMyMapOverLayInstance(_this)
				.setMapCenter(
						aMap,
						new LatLng(
								(comConstant.eastNorth.latitude + comConstant.westSouth.latitude) / 2,
								(comConstant.eastNorth.longitude + comConstant.westSouth.longitude) / 2),
						15);
	}

	/**
	 * Registers the activity for map events, then wires the category buttons. Buttons 1 to 5 each
	 * set listType, clear the search text, set serviceType to -1 and start GetScenicSpot with that
	 * button, so the button is disabled until the markers are drawn.
	 */
	private void clickListener() {

		aMap.setOnCameraChangeListener(_this);
		aMap.setOnMapClickListener(_this);
		aMap.setOnMarkerClickListener(_this);
		aMap.setOnInfoWindowClickListener(_this);
		aMap.setInfoWindowAdapter(_this);
		synchronized (_this) {
			
			
			jd_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
					listType = 1;
					searchText = "";
					serviceType = -1;
					service_rel.setVisibility(View.GONE);
					GetScenicSpot getScenicSpot = new GetScenicSpot(1, -1,searchText, jd_lin);
					getScenicSpot.execute();
					search_text_et.setText("");
					search_lin.setVisibility(View.GONE);
				}
			});
			sd_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listType = 2;
					searchText = "";
					serviceType = -1;
					service_rel.setVisibility(View.GONE);
					GetScenicSpot getScenicSpot = new GetScenicSpot(
							2, -1,searchText, sd_lin);
					getScenicSpot.execute();
					search_text_et.setText("");
					search_lin.setVisibility(View.GONE);
				}
			});
			ylcz_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listType = 3;
					searchText = "";
					serviceType = -1;
					service_rel.setVisibility(View.GONE);
					GetScenicSpot getScenicSpot = new GetScenicSpot(
							3, -1,searchText, ylcz_lin);
					getScenicSpot.execute();
					search_text_et.setText("");
					search_lin.setVisibility(View.GONE);
				}
			});
			hdd_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listType = 4;
					searchText = "";
					serviceType = -1;
					service_rel.setVisibility(View.GONE);
					GetScenicSpot getScenicSpot = new GetScenicSpot(
							4, -1,searchText, hdd_lin);
					getScenicSpot.execute();
					search_text_et.setText("");
					search_lin.setVisibility(View.GONE);
				}
			});
			cy_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listType = 5;
					searchText = "";
					serviceType = -1;
					service_rel.setVisibility(View.GONE);
					GetScenicSpot getScenicSpot = new GetScenicSpot(
							5, -1,searchText, cy_lin);
					getScenicSpot.execute();
					search_text_et.setText("");
					search_lin.setVisibility(View.GONE);
				}
			});
			xsj_lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The service button only opens the list and sets listType to 6. Picking a row
					// uses its position as serviceType for a category 6 query.
					service_rel.setVisibility(View.VISIBLE);
					listType = 6;
					searchText = "";
					final MapServicePopAdapter mapServicePopAdapter = new MapServicePopAdapter(_this);
					service_lv.setAdapter(mapServicePopAdapter);
					service_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long arg3) {
							service_rel.setVisibility(View.GONE);
							serviceType = position;
							GetScenicSpot getScenicSpot = new GetScenicSpot(
									6, position,searchText, xsj_lin);
							getScenicSpot.execute();
							search_text_et.setText("");
							search_lin.setVisibility(View.GONE);
						}
					});
				}
			});
			sign_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					myPoint();
					search_lin.setVisibility(View.GONE);
					service_rel.setVisibility(View.GONE);
				}
			});
			// Switches to the list fragment and clears currentVoiceName, so no marker shows a
			// playing state afterwards.
			change_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					service_rel.setVisibility(View.GONE);
					_this.switchConent(new ListFragMent(), "景点列表");
					_this.setShowFragment();
					currentVoiceName = "";
				}
			});
			search_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The search reuses the current listType and serviceType with the typed text.
					// xsj_lin is the button disabled, whatever the category.
					searchText = search_text_et.getText().toString();
					GetScenicSpot getScenicSpot = new GetScenicSpot(listType, serviceType,searchText, xsj_lin);
					getScenicSpot.execute();
					search_lin.setVisibility(View.GONE);
					comMethod.hideSoftInput(_this, search_text_et);
				}
			});
			service_rel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					service_rel.setVisibility(View.GONE);
				}
			});
		}
		
	}

	/**
	 * Static, so the list fragment and later tasks see the last category. serviceType starts at 6
	 * and is set to -1 by buttons 1 to 5. Only category 6 reads it.
	 */
	public static Integer listType = 1;// 景区
	public static Integer serviceType = 6;
	public static String searchText  = "";
	/**
	 * 画景点
	 * 
	 * @param type
	 */
	public void drawSenicSpot(int type, String searchText) {
		// Called from outside with no button, so GetScenicSpot disables nothing and skips fitting
		// the camera to the results.
		if (search_text_et!=null) {
			search_text_et.setText(""+searchText);
		}
		GetScenicSpot getScenicSpot = new GetScenicSpot(type, serviceType,searchText, null);
		getScenicSpot.execute();
	}

	/**
	 * Mode 0 makes the next fix center the map, or open the dialog when the fix is outside the
	 * park.
	 */
	public void myPoint() {
		isGps = 0;
		locationSensorSource.getLocationGps(_this);
	}

	public void toAddress(float Lat, float Lng) {
		// Only coordinates above 30 latitude and 120 longitude are accepted. The default 0.0
		// statics, for example, do nothing.
		if (Lat > 30 && Lng > 120) {
			instanceMarker = new T_Instance();
			instanceMarker.setLng(Lng);
			instanceMarker.setLat(Lat);
			// Compares the age of myLocation against 1000 * 60 * 3 = 180000 ms. Above that, it
			// routes from the stored fix at once. Otherwise, or with no fix yet, it sets mode 1 and
			// builds a new location source, and the next fix starts the route.
			if (myLocation != null && new Date().getTime() - myLocation.getTime() > 1000 * 60 * 3) {
				T_Instance InstanceA = new T_Instance();
				InstanceA.setLat((float) myLocation.getLatitude());
				InstanceA.setLng((float) myLocation.getLongitude());
				GetAToB getAToB = new GetAToB(InstanceA, instanceMarker, -1);
				getAToB.execute();
			} else {
				isGps = 1;
				locationSensorSource = new LocationSensorSource(_this, _this, aMap, false);
			}
		}
	}

	/**
	 * Clamps the zoom to 15..19. A pinch to 19.4 moves back to 19, and 14.6 moves to 15. zoonLevel
	 * keeps the truncated value.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

		if (cameraPosition.zoom >= 19) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					cameraPosition.target, 19));
		} else if (cameraPosition.zoom <= 15) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					cameraPosition.target, 15));
		}
		zoonLevel = (int) cameraPosition.zoom;
	}

	/**
	 * Time of the last overlay refresh. -1 lets the first refresh through, and later ones need
	 * more than 500 ms between them.
	 */
	long timeLong = -1;

	/**
	 * Only targets inside the rectangle of the four park corners are accepted. Inside, the ground
	 * overlay is rebuilt for the visible bounds at the current zoom, throttled by timeLong.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

		aMap.invalidate();
		
		LatLng latlan = cameraPosition.target;
		VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
		LatLngBounds latLngBounds = visibleRegion.latLngBounds;
		Log.d("=========", "onCameraChangeFinish");

		LatLngBounds ybyLatLng = new LatLngBounds.Builder()
				.include(comConstant.eastSouth)
				.include(comConstant.westSouth)
				.include(comConstant.eastNorth)
				.include(comConstant.westNorth).build();
		boolean isYby = ybyLatLng.contains(cameraPosition.target);
		if (isYby) {
			Log.d("=========zoonLevel", zoonLevel + "");
			if (new Date().getTime() - timeLong > 500
					&& _cameraPosition != cameraPosition) {
				MapOverLay.getMyMapOverLayInstance(_this).addGroundoverlay(
						aMap, latLngBounds, latlan, (int) cameraPosition.zoom);
				timeLong = new Date().getTime();
			}
			_cameraPosition = cameraPosition;
		} else {
			// Outside the park, the camera returns to the last target that was inside, at the
			// current zoom. Before any such target exists, it returns to the whole park rectangle.
			if (_cameraPosition != null) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						_cameraPosition.target, zoonLevel));

			} else {
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(ybyLatLng,
						zoonLevel));
			}
		}

	}

	/**
	 * 划线 A==>B
	 * 
	 */
	public class GetAToB extends AsyncTask<Void, String, List<MapPoint>> {

		/**
		 * lineType -1 posts the two endpoints to the A-to-B action. Any other value fetches the
		 * points of the tour line with that id by GET. Both requests use a 3000 ms timeout.
		 */
		public GetAToB(T_Instance instanceA, T_Instance instanceB, int lineType) {
			this.instanceA = instanceA;
			this.instanceB = instanceB;
			this.lineType = lineType;
		}

		private T_Instance instanceA;
		private T_Instance instanceB;
		private int lineType;

		@Override
		protected List<MapPoint> doInBackground(Void... params) {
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
				HttpSendRequest send = new HttpSendRequest(_this);
				Resp<MapPoint[]> resp;
				if (lineType == -1) {
					send.setPostData(mrab);
					send.setTimeOut(3000);
					send.setHttpType(HttpSendRequest.HTTP_POST);
					send.setAction("/Horticulture/MapCommon/MapGetAToB");
					resp = YBHApp.qxtExchange
							.sendGetorPost(send, MapPoint[].class);
				} else {
					send.setTimeOut(3000);
					send.setHttpType(HttpSendRequest.HTTP_GET);
					send.setAction("/Horticulture/SubjectLines/GetPoint?id="
							+ lineType);
					resp = YBHApp.qxtExchange
							.sendGetorPost(send, MapPoint[].class);
				}
				// Any failure, including a missing data array, which makes Arrays.asList throw, is
				// caught and leaves the result null.
				MapPointList = Arrays.asList(resp.getData());
			} catch (Exception e) {
			}

			return MapPointList;
		}

		@Override
		protected void onPostExecute(List<MapPoint> mapPointsList) {
			// A null or empty list leaves markers, line and camera untouched.
			if (mapPointsList != null && mapPointsList.size() != 0) {
				LatLng[] latLngs = new LatLng[mapPointsList.size()];
				for (int i = 0; i < mapPointsList.size(); i++) {
					latLngs[i] = new LatLng(mapPointsList.get(i).getLat(),
							mapPointsList.get(i).getLng());
				}
				// 清理终点以外的marker
				if (lineType == -1) {
					// Every marker is removed except those whose instance id equals the
					// destination's, including markers with no object attached. The set itself
					// keeps its entries.
					for (Marker marker : setMarkers) {
						if (marker.getObject() != null
								&& ((T_Instance) marker.getObject())
										.getInstance_Id() == instanceB
										.getInstance_Id()) {
							continue;
						} else {
							marker.remove();
						}
					}
				}

				if (pLine != null) {
					pLine.remove();
				}
				pLine = aMap.addPolyline(new PolylineOptions()
						.add(latLngs)
						.width(8)
						.color(Color
								.parseColor("#fe9025")));
				pLine.setZIndex(101);
				List<T_Instance> _instancesList = new ArrayList<T_Instance>();
				// When both endpoints are present, the camera fits both of them.
				if (instanceA != null && instanceB != null) {
					_instancesList.add(instanceA);
					_instancesList.add(instanceB);
					// 缩放适应两方图片线路
					MapOverLay
							.getMyMapOverLayInstance(_this)
							.setLatLngBounds(
									aMap,
									_instancesList);
				}

				super.onPostExecute(mapPointsList);
			}
		}
	}

	/**
	 * 画点
	 */
	public class GetScenicSpot extends
			AsyncTask<String, Void, List<T_Instance>> {

		/**
		 * Disables the clicked button until onPostExecute enables it again, so repeated taps
		 * cannot start overlapping queries. A null button skips this and the camera fit.
		 */
		public GetScenicSpot(int type,int  serviceType,String  searchText, LinearLayout clickLinearLayout) {
			this.type = type;
			this.searchText = searchText;
			this.clickLinearLayout = clickLinearLayout;
			this.serviceType = serviceType;
			search_text_et.getText().toString();
			if (clickLinearLayout!=null) {
				clickLinearLayout.setClickable(false);
				clickLinearLayout.setFocusable(false);
			}
		}

		private int type;
		/**
		 * Icon resource for new markers. doInBackground chooses it per category, and onPostExecute
		 * chooses it again per instance in category 6.
		 */
		private int pic;
		private String searchText;
		private LinearLayout clickLinearLayout;
		int serviceType;

		/**
		 * Builds the query. Rows with state 9999 are excluded, TopObjectId must be in the given
		 * list, the name or short description must match the keyword, and rows are sorted by lng.
		 * For getSql(12) with "rose" it gives TopObjectId in ( 12 ) and Instance_Name like
		 * '%rose%' or ShotDesc like '%rose%'. With no ids the list becomes ( 0 ).
		 */
		private String getSql(Integer... jdtype) {
			
			StringBuilder sbsql = new StringBuilder();
			sbsql.append("select * from T_Instance where state!=9999 and   TopObjectId  in ( "); 
			if (jdtype!=null && jdtype.length>0) {
				for (int i = 0; i < jdtype.length; i++) {
					if (i==0) {
						sbsql.append(jdtype[i]);
					}else{
						sbsql.append(",").append(jdtype[i]);
					}
				}
			}else{
				sbsql.append(0);
			}
			// 转义单引号，避免搜索内容破坏SQL语句
			String keyword = searchText == null ? null : searchText.replace("'", "''");
			sbsql.append(" )  ")
			.append(" and " +
					" (Instance_Name like '%"+keyword+"%' or  ShotDesc like '%"+keyword+"%')")
			.append(" order by lng asc");
			return sbsql.toString();
		}
		
		/**
		 * Maps the category to its TopObjectId list, icon and static listType, then runs the query
		 * on the worker thread.
		 */
		@Override
		protected List<T_Instance> doInBackground(String... strings) {
			
			String sql = null;
			synchronized (this) {
				switch (type) {
				case 1:
					sql = getSql(12);
					pic = R.mipmap.jd_p;
					listType = 1;
					break;
				case 2:
					sql = getSql(306737);
					pic = R.mipmap.sd_p;
					listType = 2;
					break;
				case 3:
					sql = getSql(306739);
					pic = R.mipmap.ylcz_p;
					listType = 3;
					break;
				case 4:
					sql = getSql(306740);//互动点
					pic = R.mipmap.hdd_p;
					listType = 4;
					break;
				case 5:
					sql = getSql(306738);//餐饮
					pic = R.mipmap.cy_p;
					listType = 5;
					break;
				case 6:
					// Service rows 0 to 10 each select one TopObjectId. Any other serviceType,
					// such as the -1 left by a search before a row was picked, queries all eleven
					// with the generic icon.
					switch (serviceType){
					case 0:
						pic = R.mipmap.aid_p;
						sql = getSql(462969);//第一救助
						break;
					case 1:
						pic = R.mipmap.lost_p;
						sql = getSql(463034);//失物招领
						break;
					case 2:
						pic = R.mipmap.lost_child_p;
						sql = getSql(463036);//失散儿童
						break;					
					case 3:
						pic = R.mipmap.enquery_p;
						sql = getSql(463031);//信息咨询
						break;
					case 4:
						pic = R.mipmap.volunteers_p;
						sql = getSql(463032);//志愿者服务
						break;
					case 5:
						pic = R.mipmap.baby_care_p;
						sql = getSql(463033);//宝宝看护
						break;
					case 6:
						pic = R.mipmap.toilet_p;
						sql = getSql(462970);//公共厕所
						break;
					case 7:
						pic = R.mipmap.barrier_free_p;
						sql = getSql(463030);//无障碍设施
						break;
					case 8:
						pic = R.mipmap.service_p;
						sql = getSql(462971);
						break;
					case 9:
						pic = R.mipmap.rent_p;
						sql = getSql(463037);
						break;
					case 10:
						pic = R.mipmap.luggage_p;
						sql = getSql(463035);//寄存行李
						break;
					default:
						pic = R.mipmap.xsj_p;
						sql = getSql(462969,462970,462971,463030,463031,463032,463033,463034,463035,463036,463037);
						break;								
					}
					listType = 6;
					break;
				}
			}
			return YBHApp.dbHelper.queryForListBySql(sql,null,
					T_Instance.class);
		}

		/**
		 * Re-enables the button, then clears all markers and the route line. With no rows it
		 * recenters on the park at zoom 15 and shows a toast. Otherwise it adds one marker per
		 * row.
		 */
		@Override
		protected void onPostExecute(List<T_Instance> result) {
			if (clickLinearLayout!=null) {
				clickLinearLayout.setClickable(true);
				clickLinearLayout.setFocusable(true);
			}
			synchronized (this) {
				for (Marker marker : setMarkers) {
					marker.remove();
				}

				if (pLine != null) {
					pLine.remove();
				}
				aMap.invalidate();
				if (result == null || result.size() < 1) {
					MapOverLay.getMyMapOverLayInstance(_this).setMapCenter(
							aMap,
							new LatLng((comConstant.eastNorth.latitude + comConstant.westSouth.latitude) / 2,
									(comConstant.eastNorth.longitude + comConstant.westSouth.longitude) / 2), 15);
					Toast.makeText(_this, "未搜索到相关信息", Toast.LENGTH_SHORT).show();
					return;
				}
				
				for (T_Instance instance : result) {
					// In category 6 the icon comes from each row's TopObjectId, so the combined
					// query still shows each type's own icon.
					if (listType==6) {
						
						
						switch (instance.getTopObjectId()){
						case 462969:
							pic = R.mipmap.aid_p;
							break;
						case 462970:
							pic = R.mipmap.toilet_p;
							break;
						case 462971:
							pic = R.mipmap.service_p;
							break;					
						case 463030:
							pic = R.mipmap.barrier_free_p;
							break;
						case 463031:
							pic = R.mipmap.enquery_p;
							break;
						case 463032:
							pic = R.mipmap.volunteers_p;
							break;
						case 463033:
							pic = R.mipmap.baby_care_p;
							break;
						case 463034:
							pic = R.mipmap.lost_p;
							break;
						case 463035:
							pic = R.mipmap.luggage_p;
							break;
						case 463036:
							pic = R.mipmap.lost_child_p;
							break;
						case 463037:
							pic = R.mipmap.rent_p;
							break;
						default:
							pic = R.mipmap.xsj_p;
							break;								
						}					
					}
					MapOverLay
							.getMyMapOverLayInstance(_this)
							.addMapMark(
									aMap,
									setMarkers,
									instance,
									new LatLng(instance.getLat(), instance
											.getLng()),
									pic,
									instance.getInstance_Name(),
									instance.getShotDesc());
				}

				// Only queries started from a button fit the camera to the results.
				if (clickLinearLayout!=null && result!=null && result.size()>0) {
					MapOverLay.getMyMapOverLayInstance(_this).setLatLngBounds(
							aMap, result);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Offers to open the traffic screen when the user is outside the park. The left button only
	 * closes the dialog.
	 */
	public void showDialog(Context context) {
		dialog = CMCPSystemDialog
				.getCMCPSystemDialog(_this, CMCPSystemDialog.DIALOG_STRING, false);
		dialog.setContent("您当前位置不在园区内，是否需要导航到园内？");
		dialog.setTitle_string("提示");
		// 设置右侧文本
		dialog.setRightBtListenerAndValue("好的", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(_this,	TrafficActivity.class));
				dialog.dismiss();
			}
		});
		// 设置左侧文本
		dialog.setLeftBtListenerAndValue("不要", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Bounds here come from only two corners, westSouth and eastNorth. Mode 0 centers at zoom 16
	 * when inside. Mode 1 starts GetAToB to instanceMarker when inside. Outside, both modes show
	 * the dialog. Mode -1 just stores the fix.
	 */
	@Override
	public void getLocationGps(AMapLocation location) {
		YBHApp.location = location;
		myLocation = location;
		myLocation.setTime(new Date().getTime());
		LatLngBounds bounds = new LatLngBounds.Builder()
				.include(comConstant.westSouth)
				.include(comConstant.eastNorth).build();
		if (isGps == 0) {
			boolean isyby = bounds.contains(new LatLng(location.getLatitude(),
					location.getLongitude()));
			if (!isyby) {
				showDialog(_this);
			} else {
				MapOverLay.getMyMapOverLayInstance(_this).setMapCenter(
						aMap,
						new LatLng(location.getLatitude(), location
								.getLongitude()), 16);

			}
		} else if (isGps == 1) {
			boolean isyby = bounds.contains(new LatLng(location.getLatitude(),
					location.getLongitude()));
			if (!isyby) {
				showDialog(_this);
			} else {
				T_Instance InstanceA = new T_Instance();
				InstanceA.setLat((float) location.getLatitude());
				InstanceA.setLng((float) location.getLongitude());
				GetAToB getAToB = new GetAToB(InstanceA, instanceMarker, -1);
				getAToB.execute();
			}
		}
		isGps = -1;
	}

	/**
	 * Only the "stop" state resets the button and the current name.
	 */
	@Override
	public void myMediaPlayerCompletion(String mediaState) {
		// 当音乐播放完毕后把currentVoiceName设置为null
		if (mediaState.equals("stop")) {
			voice_btn.setText("播放");
			currentVoiceName = null;
		}
	}

	/**
	 * 监听amap地图加载成功事件回调
	 */
	@Override
	public void onMapLoaded() {

	}

	/**
	 * Categories 3 and 6 have no detail page. For the others, the marker's instance fields go to
	 * WebViewActivity, and audio stops.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		
		if (listType != 3 && listType != 6) {
			Intent intent = new Intent(_this, WebViewActivity.class);
			intent.putExtra("Instance_name", ((T_Instance) marker.getObject())
					.getInstance_Name());
			intent.putExtra("InstanceId", ((T_Instance) marker.getObject())
					.getInstance_Id());
			intent.putExtra("ShortDesc", ((T_Instance) marker.getObject())
					.getShotDesc());
			intent.putExtra("PicUrl",
					((T_Instance) marker.getObject()).getPicUrl());
			intent.putExtra("VideoUrl",
					((T_Instance) marker.getObject()).getVideoUrl());
			startActivity(intent);
			MyMediaPlayer.getMyMediaPlayerInstance(_this).stopMediaPlayer();
			currentVoiceName = "";
			if (currentMarker != null) {
				currentMarker.hideInfoWindow();
			}
		}

	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
	}

	/**
	 * Returning false leaves the map's default marker handling in place after the open window is
	 * closed.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
		return false;
	}

	/**
	 * Inflates a new window each time, sized from the screen width. At 1080 px the window is 648,
	 * the bar 540, the buttons 154, the image 216, the button areas 270x108 and the icons 60x60.
	 */
	@Override
	public View getInfoWindow(final Marker marker) {

		this.currentMarker = marker;
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;// 屏幕宽度（像素）

		// 触发后显示的气泡
		infoWindow = (LinearLayout) getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		TextView title = (TextView) infoWindow.findViewById(R.id.title);
		snippet = (TextView) infoWindow.findViewById(R.id.snippet);
		Button navigation_btn = (Button) infoWindow
				.findViewById(R.id.navigation_btn);
		LinearLayout navigation_lin = (LinearLayout) infoWindow
				.findViewById(R.id.navigation_lin);
		LinearLayout voice_lin = (LinearLayout) infoWindow
				.findViewById(R.id.voice_lin);
		if (listType == 3 || listType == 6) {
			voice_lin.setVisibility(View.INVISIBLE);
		} else {
			voice_lin.setVisibility(View.VISIBLE);
		}
		voice_btn = (Button) infoWindow.findViewById(R.id.voice_btn);
		LinearLayout operato_lin = (LinearLayout) infoWindow
				.findViewById(R.id.operato_lin);
		View voice_view = infoWindow.findViewById(R.id.voice_view);
		View navigation_view = infoWindow.findViewById(R.id.navigation_view);
		image_pop_iv = (ImageView) infoWindow.findViewById(R.id.image_pop_iv);
		// 气泡窗口大小
		infoWindow.setLayoutParams(new LinearLayout.LayoutParams(width * 3 / 5,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 操作栏大小
		operato_lin.setLayoutParams(new LinearLayout.LayoutParams(width / 2,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// 按键图片大小
		navigation_btn.setLayoutParams(new LinearLayout.LayoutParams(width / 7,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 按键图片大小
		voice_btn.setLayoutParams(new LinearLayout.LayoutParams(width / 7,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// 图片大小
		image_pop_iv.setLayoutParams(new LinearLayout.LayoutParams(width / 5,
				width / 5));
		// 按钮区域大小
		navigation_lin.setLayoutParams(new LinearLayout.LayoutParams(width / 4,
				width / 10));
		// 按钮区域大小
		voice_lin.setLayoutParams(new LinearLayout.LayoutParams(width / 4,
				width / 10));
		// 图片大小
		navigation_view.setLayoutParams(new LinearLayout.LayoutParams(
				width / 18, width / 18));
		// 图片大小
		voice_view.setLayoutParams(new LinearLayout.LayoutParams(width / 18,
				width / 18));
		// Titles longer than four characters are cut to four plus "...".
		if (marker.getTitle() != null && marker.getTitle().length() > 4) {
			title.setText(marker.getTitle().substring(0, 4) + "...");
		} else {
			title.setText(marker.getTitle());
		}
		// Distance is shown only when a fix with latitude above 10 exists. Above 1000 m it is in
		// kilometres, formatted to two places and parsed back, so 1500 m shows 1.5 and 1234.5 m
		// shows 1.23. Below that, metres are rounded up, so 12.3 shows 13.
		if (myLocation != null && myLocation.getLatitude()>10) {
			double distance = AMapUtils.calculateLineDistance(
					new LatLng(myLocation.getLatitude(), myLocation
							.getLongitude()), new LatLng(((T_Instance) marker
							.getObject()).getLat(), ((T_Instance) marker
							.getObject()).getLng()));
			if (distance > 1000) {
				DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
				snippet.setText(  //返回的是String类型的
						Double.parseDouble(df.format(distance/1000))+ "千米");
			} else {
				snippet.setText((int) Math.ceil(distance) + " 米");
			}
		} else {
			snippet.setText("");
		}
		String picUrl = ((T_Instance) marker.getObject()).getPicUrl();
		// The placeholder stays until getAssetBitmap finds the cached file or a download
		// completes.
		image_pop_iv.setImageResource(R.mipmap.loading_pic);
		if (picUrl != null && !picUrl.trim().equals("")) {
			getAssetBitmap(picUrl, image_pop_iv);
		}

		// The button shows pause only when this marker's audio is current and the player is not
		// paused.
		if (currentVoiceName != null
				&& currentVoiceName.equals(marker.getTitle())) {
			if (MyMediaPlayer.getMyMediaPlayerInstance(_this).voiceState
					.equals("pause")) {
				voice_btn.setText("播放");
			} else {
				voice_btn.setText("暂停");
			}
		} else {
			voice_btn.setText("播放");
		}

		final Marker markerTemp = marker;
		navigation_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				instanceMarker = (T_Instance) markerTemp.getObject();
				// Same rule as toAddress. A fix older than 180000 ms is used directly. A newer one,
				// or none yet, starts a fresh request in mode 1.
				if (myLocation != null && new Date().getTime() - myLocation.getTime() > 1000 * 60 * 3) {
					T_Instance InstanceA = new T_Instance();
					InstanceA.setLat((float) myLocation.getLatitude());
					InstanceA.setLng((float) myLocation.getLongitude());
					GetAToB getAToB = new GetAToB(InstanceA, instanceMarker,
							-1);
					getAToB.execute();
				} else {
					isGps = 1;
					locationSensorSource.getLocationGps(_this);
				}

				if (currentMarker != null) {
					currentMarker.hideInfoWindow();
				}
			}
		});

		// The cases are checked in order: needs download, a different current track, then player
		// states stop, start, pause and continueStart. A missing or blank audio URL stops playback
		// and shows a toast.
		voice_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (((T_Instance) markerTemp.getObject()).getVideoUrl() != null
						&& !((T_Instance) markerTemp.getObject()).getVideoUrl()
								.trim().equals("")) {
					// When downLoadVoice returns true, the file first has to be fetched. The
					// marker is kept in voiceMarker so myHandlerVoice can start it once the
					// download is done.
					if (MyMediaPlayer.getMyMediaPlayerInstance(_this)
							.downLoadVoice(
									((T_Instance) markerTemp.getObject())
											.getVideoUrl(), myHandlerVoice)) {// 有更新
						// -------------下载--------------
						MyMediaPlayer.getMyMediaPlayerInstance(_this)
								.stopMediaPlayer();
						voice_btn.setText("下载中");
						voiceMarker = marker;
						currentVoiceName = marker.getTitle();
					} else if (currentVoiceName != null
							&& !currentVoiceName.equals(currentMarker
									.getTitle())) {// 换一首歌
						// -------------切歌--------------
						voice_btn.setText("暂停");
						MyMediaPlayer
								.getMyMediaPlayerInstance(_this)
								.startMediaPlayer(
										((T_Instance) markerTemp.getObject())
												.getVideoUrl(), _this);
						currentVoiceName = marker.getTitle();
					} else if (MyMediaPlayer.getMyMediaPlayerInstance(_this).voiceState
							.equals("stop")) {
						// ---------------首播--------------
						voice_btn.setText("暂停");
						MyMediaPlayer
								.getMyMediaPlayerInstance(_this)
								.startMediaPlayer(
										((T_Instance) markerTemp.getObject())
												.getVideoUrl(), _this);
						currentVoiceName = marker.getTitle();
					} else if (MyMediaPlayer.getMyMediaPlayerInstance(_this).voiceState
							.equals("start")) {// 正在播放
						// -------------暂停--------------
						voice_btn.setText("播放");
						MyMediaPlayer.getMyMediaPlayerInstance(_this)
								.pauseMediaPlayer();
						currentVoiceName = marker.getTitle();
					} else if (MyMediaPlayer.getMyMediaPlayerInstance(_this).voiceState
							.equals("pause")) {// 继续播放
						// ------------播放-----------------
						voice_btn.setText("暂停");
						MyMediaPlayer.getMyMediaPlayerInstance(_this)
								.continueStartMediaPlayer(
										((T_Instance) markerTemp.getObject())
												.getVideoUrl());
						currentVoiceName = marker.getTitle();
					} else if (MyMediaPlayer.getMyMediaPlayerInstance(_this).voiceState
							.equals("continueStart")) {
						voice_btn.setText("播放");
						MyMediaPlayer.getMyMediaPlayerInstance(_this)
								.pauseMediaPlayer();
						currentVoiceName = marker.getTitle();
					}
				} else {
					MyMediaPlayer.getMyMediaPlayerInstance(_this)
							.stopMediaPlayer();
					Toast.makeText(_this, "暂无语音介绍", Toast.LENGTH_SHORT).show();
					voice_btn.setText("播放");
					currentVoiceName = "";
				}

			}
		});
		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	// 下载图片
	Handler myHandler = new Handler() {
		// Codes 2, 5 and 6 call getAssetBitmap again with the URL read from the view's tag. The
		// local file is loaded if it now exists. -11 only writes a log entry.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -11:
				FileLog.flog("下载图片失败");
				break;
			case 2:
			case 5:
			case 6:
				ImageView imageAsset = (ImageView) msg.obj;
				String weburl = (String) imageAsset.getTag();
				getAssetBitmap(weburl, imageAsset);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	// 播放语音
	Handler myHandlerVoice = new Handler() {
		// Code 2 means the audio download has finished, and voiceMarker is then played, even if
		// another info window has replaced voice_btn meanwhile. Code -11 resets the button and the
		// current name and shows the message carried in msg.obj.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -11:
				voice_btn.setText("播放");
				currentVoiceName = "";
				MyMediaPlayer.getMyMediaPlayerInstance(_this).stopMediaPlayer();
				Toast.makeText(_this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 2:
				voice_btn.setText("暂停");
				MyMediaPlayer.getMyMediaPlayerInstance(_this)
						.startMediaPlayer(
								((T_Instance) voiceMarker
										.getObject()).getVideoUrl(), _this);
				currentVoiceName = voiceMarker.getTitle();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * The URL must have a separator after index 0 and a dot after it. For img/a.png the name is
	 * a.png and the cache path is SDFileDir plus "jsyby" plus a.png. A missing file is downloaded
	 * from the stored webShared base plus "/" plus the URL.
	 */
	private void getAssetBitmap(String weburl, ImageView assetpic_iv) {
		if (weburl != null && weburl.length() != 0) {
			int indexSeparator = weburl.lastIndexOf(File.separator);
			int indexDot = weburl.lastIndexOf(".");
			if (indexSeparator > 0 && indexDot > 0 && indexDot != indexSeparator) {
				if (indexDot > indexSeparator) {
					String name = weburl.substring(indexSeparator + 1);
					String mobileUrl = DownLoadFile.SDFileDir
							+ "jsyby" + name;
					File filebitmap = new File(mobileUrl);
					if (filebitmap.exists()) {
						Bitmap bitmap = comMethod.getBitmap(mobileUrl);
						assetpic_iv.setImageBitmap(bitmap);
						infoWindow.invalidate();
					} else {
						new DownLoadFile().downFile(SharedConfiger.getString(
								_this, "webShared")
								+ "/" + weburl, name, myHandler, assetpic_iv);
					}
				}
			}
		}
	}

	/**
	 * 初始化基础数据
	 */
	private void InitData() {
		// Loads HT_data.txt from assets through RowDeserializer only when T_Instance holds no
		// rows, so later starts keep existing data. Exceptions are printed and ignored.
		try {
			String sql = "select Instance_Name  from T_Instance";
			List<T_Instance> instanceList = YBHApp.dbHelper.queryForListBySql(sql,null,
					T_Instance.class);
			if (instanceList == null || instanceList.size() == 0) {
				AssetManager am = getResources().getAssets();
				HttpSendRequest parameter = new HttpSendRequest(_this);
				parameter.setSqliteHelper(YBHApp.dbHelper);
				InputStream input = am.open("HT_data.txt");
				BufferedReader bf = new BufferedReader(new InputStreamReader(
						input));
				RowDeserializer rowDeserializer = new RowDeserializer();
				rowDeserializer.Deserializer(bf, parameter);
				bf.close();
				input.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Seeds local data first, then asks the exchange for base entities from the stored apiShared
	 * base. The result is always null.
	 */
	class InitBaseEntity extends AsyncTask<Void, String, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				InitData();
				YBHApp.qxtExchange
						.getBaiscData(
								SharedConfiger.getString(_this,
										"apiShared"),
								"/Horticulture/ApiCommon/QueryBaseEntityList");
			} catch (ApplicationException e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		}
	}

}
