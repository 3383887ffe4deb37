/*
 * Runs as an unbound background service that scans for beacons through PriviLinManager and picks
 * the nearest one in each ranging round. When that beacon is within the configured threshold, a
 * background task looks up the matching T_Instance in the local database. A hit opens
 * IbeaconDialogActivity with the instance and its rounded distance, and also starts an AMap
 * location request whose first usable fix is posted once to the server. myNearMac and
 * myNearInstanceId persist between rounds, so the same beacon, or two beacons leading to the same
 * target instance, do not prompt again back to back.
 */
package com.quavemex.horticulture.bluetoothbeacon;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.ComMethod;
import com.quavemex.horticulture.amap.IGpsLocation;
import com.quavemex.horticulture.amap.LocationGps;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.entity.CollectReq;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.T_Attachment;
import com.quavemex.miip.table.T_Instance;
import com.google.gson.Gson;
import com.radiusnetworks.ibeacon.BleNotAvailableException;
import com.radiusnetworks.ibeacon.IBeaconManager;
import com.privilin.sdk.RangingBeaconsListener;
import com.privilin.sdk.ScanServiceStateCallback;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinManager;
import com.privilin.sdk.locate.PriviLinMultiIDs;
import com.privilin.sdk.locate.SKYRegion;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BleService extends Service implements IGpsLocation {

	//用于检查蓝牙是否可用
	private IBeaconManager iBeaconManager = IBeaconManager.getInstanceForApplication(this);
	//搜索SKYBeaconManager
	private PriviLinManager priviLinManager;
	//当前实例
	private BleService  _this;
	/**
	 * Application object that supplies dbHelper for the local queries and qxtExchange for the HTTP
	 * posts.
	 */
	private HorticultureApplication YBYApp;
	/**
	 * Normalised address (colons removed, lower case) of the last beacon that passed the distance
	 * check; it starts empty, so the first beacon always gets a lookup.
	 */
	private String myNearMac = "";
	/**
	 * PreInstanceId of the last beacon record that led to a lookup; it starts at 0.
	 */
	private long myNearInstanceId;
	//触发提示的距离阈值
	private int iBeaconDistance;
	//第一次是否上传坐标
	private LocationGps  lg ;
	/**
	 * Gates uploads: set when a prompt is raised and cleared by SubmitGps after it sends, so only
	 * fixes that arrive in between are posted.
	 */
	boolean isUploadGps = false;
	/**
	 * Instance id of the most recent prompt, which SubmitGps sends with the location.
	 */
	int  instanceId = 0;

	public void onCreate()
	{
		super.onCreate();	
		 _this = this;	
		 YBYApp = (HorticultureApplication) getApplicationContext();
		//实例化skyBeaconManager
		priviLinManager = new PriviLinManager(this);
		// Threshold compared directly with the SDK's beacon distance in startAlarm; 20 is used
		// when no value is stored.
		iBeaconDistance = SharedConfiger.getIntValue(_this,	new ComConstant().iBeacondistance, 20);
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Read again on every start command, so a changed setting takes effect without recreating
		// the service.
		iBeaconDistance = SharedConfiger.getIntValue(_this,	new ComConstant().iBeacondistance, 20);
		if(verifyBluetooth()){
			// Stopping first means a repeated start command begins from a stopped scanner rather
			// than starting a second scan on top of the first.
			stopRanging();
			startRanging();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		this.stopRanging();
		// Cancels the Timer thread created with the field, whether or not a task was scheduled on
		// it.
		timer.cancel();
		Log.e("========", " BleService onDestroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null allows no binding; the service is only ever started.
		return null;
	}


	private void startRanging() {
		// 启动扫描服务
		priviLinManager.startScanService(new ScanServiceStateCallback() {

			@Override
			public void onServiceDisconnected() {

			}
			@Override
			public void onServiceConnected() {
				// Ranging can begin only once the scan service reports it is connected.
				priviLinManager.startRangingBeacons(null);
			}
		});

		// 监听扫描结果
		priviLinManager.setRangingBeaconsListener(new RangingBeaconsListener() {

			public void onRangedBeaconsMultiIDs(SKYRegion beaconRegion, java.util.List<PriviLinMultiIDs> beaconMultiIDsList) {
				iBeaconView iBeaconViewTemp;
				String nearMac = null;
				Double  nearDistance = (double) 0;
				for (int j = 0; j < beaconMultiIDsList.size(); j++) {
					iBeaconViewTemp = new iBeaconView();
					iBeaconViewTemp.mac = beaconMultiIDsList.get(j).getDeviceAddress();
					List<PriviLin> beaconListTemp = beaconMultiIDsList.get(j).getBeaconList();
					for(int i = 0; i < beaconListTemp.size(); i++) {
						iBeaconViewTemp.mac = beaconListTemp.get(i).getDeviceAddress();
						iBeaconViewTemp.isMultiIDs = false;
						iBeaconViewTemp.detailInfo = "version: " + beaconListTemp.get(i).getHardwareVersion() + "."
								+ beaconListTemp.get(i).getFirmwareVersionMajor() + "."
								+ beaconListTemp.get(i).getFirmwareVersionMinor();		
						
						if(nearDistance == 0)
						{
							nearDistance = beaconListTemp.get(i).getDistance();
							nearMac = beaconListTemp.get(i).getDeviceAddress();
						}
						else if(nearDistance > beaconListTemp.get(i).getDistance())
						{
							nearDistance = beaconListTemp.get(i).getDistance();
							nearMac = beaconListTemp.get(i).getDeviceAddress();
						}
					}
				}
			}
			public void onRangedBeacons(SKYRegion beaconRegion, List<PriviLin> beaconList) {
				String nearMac = null;
				Double  nearDistance = (double) 0;
				for(int i = 0; i < beaconList.size(); i++) {
					if(beaconList.get(i).getDistance() < 0) continue; // SDK placeholder, distance unknown
					iBeaconView iBeaconViewTemp = new iBeaconView();
					iBeaconViewTemp.mac = beaconList.get(i).getDeviceAddress();
					iBeaconViewTemp.isMultiIDs = false;
					iBeaconViewTemp.detailInfo = "version: " + beaconList.get(i).getHardwareVersion() + "."
							+ beaconList.get(i).getFirmwareVersionMajor() + "."
							+ beaconList.get(i).getFirmwareVersionMinor();
					// A distance of 0 means no beacon has been chosen yet, so the first one is
					// taken; after that only a strictly smaller distance replaces it. For
					// distances 3.2, 1.5 and 2.0, the choice goes from 3.2 to 1.5 and stays there.
					if(nearDistance == 0)
					{
						nearDistance = beaconList.get(i).getDistance();
						nearMac = beaconList.get(i).getDeviceAddress();
						
					}else if(nearDistance > beaconList.get(i).getDistance())
					{ 
						nearDistance = beaconList.get(i).getDistance();
						nearMac = beaconList.get(i).getDeviceAddress();
					}
				}
				startAlarm(nearMac, nearDistance);
			}
		});
	}

	/**
	 * Prompts only when the distance is below iBeaconDistance and Bluetooth is available. With a
	 * threshold of 20, a distance of 4.3 becomes ceil 5 and starts GetInstanceId(mac, 5), while 25
	 * does nothing. Every exception is swallowed, so a failure never propagates back into the
	 * ranging callback.
	 */
	public void startAlarm(String mac,double distance) {
		try {
			boolean isOpenBlueTooth = iBeaconManager.getInstanceForApplication(this).checkAvailability();
			Log.e("========","mac = " + mac  +  "   distance = "+ distance);
			//距离小于设定值时才发出提示
			if(distance < iBeaconDistance  && isOpenBlueTooth)
			{	
				// Rounding up makes any positive distance at least 1; for example 0.3 becomes 1.
				double  distance1 = Math.ceil(distance);
				new GetInstanceId(mac,(int)distance1).execute();
			}
		} catch (BleNotAvailableException e) {
		} catch (Exception e) {

		}
	}

	private void stopRanging() {
		if (priviLinManager != null) {
			priviLinManager.stopScanService();
			priviLinManager.stopRangingBeasons(null);
		}
	}

	//验证是否支持ibeacon
	private boolean verifyBluetooth() {
		// Returns true whenever checkAvailability returns without throwing, whatever boolean it
		// returns; either exception stops the service.
		boolean available= false;
		try {
			iBeaconManager.getInstanceForApplication(this).checkAvailability();
			available=true;
		} catch (BleNotAvailableException e) {
			stopSelf();
		} catch (RuntimeException e) {
			Toast.makeText(this, "蓝牙不支持Ibeacon！", Toast.LENGTH_SHORT).show();
			stopSelf();
		}
		return available;
	}

	/********************************************************************
	 * 根据蓝牙mac获取实例
	 * 
	 *
	 */
	class GetInstanceId extends AsyncTask<Void, Void, T_Instance> {

		private String mac;
		int myDistance;
		public GetInstanceId(String mac,int myDistance) {
			this.myDistance = myDistance;
			// For example, "AA:BB:CC:DD" becomes "aabbccdd", the form compared with the BeanMac
			// column and with myNearMac.
			this.mac=mac.replaceAll(":", "").toLowerCase().trim();
		}

		@Override
		protected T_Instance doInBackground(Void... arg0) {

			synchronized(this) {
				// myNearMac is updated before the query, so a beacon with no record is not queried
				// again until another beacon has been handled in between.
				if(!mac.equals(myNearMac))
				{
					myNearMac = mac;
					String sql = "select *  from T_Instance where BeanMac='"+mac+"'";
					List<T_Instance> _instanceList = YBYApp.dbHelper.queryForListBySql(sql, null, T_Instance.class);
					T_Instance _instance=null;
					// The beacon's row points to the instance to show through PreInstanceId. If
					// that target matches the last one, or no row exists, nothing is shown.
					if(_instanceList!=null&&_instanceList.size()>0&&myNearInstanceId!=_instanceList.get(0).getPreInstanceId())
					{
						_instance = _instanceList.get(0);
						myNearInstanceId = _instance.getPreInstanceId();
						// Second lookup: the row whose Instance_Id equals the PreInstanceId is the
						// one shown; if it is missing, null is returned.
						String _sql ="select *  from T_Instance where  Instance_Id="+_instance.getPreInstanceId();
						List<T_Instance> instanceList = YBYApp.dbHelper.queryForListBySql(_sql, null, T_Instance.class);
						if(instanceList!=null&&instanceList.size()>0){
							_instance=instanceList.get(0);
						}else{
							_instance=null;
						}
					}else
						return null;
					return _instance;
				}
				return null;
			}
		}

		protected void onPostExecute(T_Instance instance) {
			// When the ibeacon setting (default true) is off, the service stops itself, but the
			// result already fetched is still shown below.
			boolean ibeacon = SharedConfiger.getBoolean(_this, new ComConstant().ibeacon, true);
			if(!ibeacon){
				stopSelf();
			}
			
			if(instance!=null&&instance.getInstance_Id() > 0){
				// Raised to 1 so the dialog never receives a distance of 0.
				if(myDistance<1)
					myDistance = 1;
				// A new location request is made for each prompt, with this service as both
				// context and callback; fixes come back through getLocationGps.
				lg = new LocationGps(_this,_this);
				lg.initLocation();
				isUploadGps = true;
				instanceId =instance.getInstance_Id(); 
				Log.e("========最新的","mac = " + mac  +  "   distance = "+ myDistance);
				// The rounded distance travels to the dialog in the instance's state field.
				instance.setState(myDistance);
				Intent dialogIntent = new Intent(_this, IbeaconDialogActivity.class);
				// Required because the activity is started from a Service context, not from an
				// Activity.
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				dialogIntent.putExtra("T_Instance", instance);
				_this.startActivity(dialogIntent);						
			}
			super.onPostExecute(instance);
		}
	}
	
	//自动获取回调坐标
	@Override
	public void getLocationGps(AMapLocation location) {
		// Ignores fixes with latitude at or below 10, which includes an all-zero fix, and any fix
		// that arrives when no prompt is pending.
		if(location != null && location.getLatitude()>10 && isUploadGps ){
			new SubmitGps(location).execute();
		}
	}
	//上传坐标
	class SubmitGps extends AsyncTask<Void, Void, Void> {

		private AMapLocation location; 
		public SubmitGps(AMapLocation location){
			this.location = location;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Builds the footprint record: user id from preferences (0 if absent), the last
			// prompted instanceId, type 0, the device IMEI and a "longitude,latitude" string.
			CollectReq track = new CollectReq();
			track.setUserid(SharedConfiger.getLongValue(_this, "userId", 0));
			track.setInstanceid(instanceId);
			track.setFootfavoritetype(0);
			track.setDevice(new ComMethod().getImei(_this));
			track.setLocation(location.getLongitude()+","+location.getLatitude());
			HttpSendRequest send = new HttpSendRequest(_this);
			send.setTimeOut(5000);
			send.setHttpType(HttpSendRequest.HTTP_POST);
			send.setHostUrl(SharedConfiger.getString(_this, "apiShared"));
			send.setAction("/Horticulture/FootFavorite/Create");
			send.setPostData(track);
			YBYApp.qxtExchange.sendGetorPost(send, String.class);
			// Cleared after the send call, whatever its outcome, so later fixes are not posted
			// until the next prompt.
			isUploadGps = false;
			return null;
		}
	}

	//重发坐标
	Timer timer = new Timer();
	/**
	 * Resends every T_Attachment row named 'track', parsing its filedata JSON as a CollectReq and
	 * posting it to the same endpoint. Each row is deleted by matching its full filedata text, so
	 * rows with identical data go together. The first run comes after a random delay, then runs
	 * repeat every 21,600,000 ms (6 hours).
	 */
	@SuppressWarnings("unused")
	private void submitTimerTrack()
	{
		// Math.random() is below 1, so the delay is 0 to 179 seconds.
		int delaySeconds =(int)(Math.random()*180);
		// 定时器执行循环任务
		timer.schedule(new TimerTask() {	
			@Override
			public void run() {
				// 上传所有未上传的坐标信息
				String select="select * from T_Attachment where filename='track'";
				List<T_Attachment> attachmentTrack =  YBYApp.dbHelper.queryForListBySql(select, null, T_Attachment.class);
				if(attachmentTrack!=null && attachmentTrack.size()>0){
					for (int i = 0; i < attachmentTrack.size(); i++) {
						CollectReq track =new Gson().fromJson(attachmentTrack.get(i).getFiledata(), CollectReq.class);
						HttpSendRequest send = new HttpSendRequest(_this);
						send.setTimeOut(5000);
						send.setHttpType(HttpSendRequest.HTTP_POST);
						send.setHostUrl(SharedConfiger.getString(_this, "apiShared"));
						send.setAction("/Horticulture/FootFavorite/Create");
						send.setPostData(track);
						YBYApp.qxtExchange.sendGetorPost(send, String.class);
						String filedata = attachmentTrack.get(i).getFiledata();
						// 转义单引号
						String deleteString = "delete  from  T_Attachment where  filedata='"+(filedata == null ? null : filedata.replace("'", "''"))+"'";
						YBYApp.dbHelper.execSql(deleteString);
					}
				}
			}
		}, delaySeconds*1000, 21600000);	
	}
}
