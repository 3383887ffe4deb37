/*
 * Application subclass that sets up app-wide helpers at startup and watches the battery. onCreate
 * builds the data provider helper, installs the crash handler, seeds userInfo with the stored user
 * id and registers batteryReceiver for battery-change broadcasts. The receiver turns the screen
 * brightness down or shows a toast at exact charge ratios. The two public helpers query
 * ActivityManager: one tests whether a service class is running, the other asks the system to kill
 * other apps' background processes.
 */
package com.quavemex.miip.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.datamanager.SqliteHelper;
import com.quavemex.miip.exchange.ComExchange;
import com.quavemex.miip.table.T_User_Mobile;
import com.quavemex.util.ScreenBrightnessTool;
import com.quavemex.util.exception.CrashHandler;
import com.quavemex.util.gatewaybase.submitservice.MiipDataProviderHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QXTApp extends Application {
	public T_User_Mobile userInfo;
	public boolean hasSd = false;
	public SqliteHelper dbHelper;
	public MiipDataProviderHelper gatewaybaseDataProviderHelper;
	public static ArrayList<Class<?>> synTables = new ArrayList<Class<?>>();
	public ComExchange qxtExchange;
	public List<Class<?>> tableClassNameList;


	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		gatewaybaseDataProviderHelper = new MiipDataProviderHelper(this);
		CrashHandler catchHandler = CrashHandler.getInstanceMyCrashHandler();
		catchHandler.init(getApplicationContext());
		// userInfo starts null, so it gets a user whose id comes from the stored "userId"
		// preference, or 1 when none is stored.
		if (userInfo == null) {
			userInfo = new T_User_Mobile();
			userInfo.setUser_id(SharedConfiger.getLongValue(this, "userId", 1L));
		}
		
		 
		IntentFilter batteryfilter = new IntentFilter(
				 Intent.ACTION_BATTERY_CHANGED);
		 // The receiver stays registered for the application's lifetime; battery-change is a
		 // sticky broadcast, so the current battery state is delivered right after registering.
		 registerReceiver(batteryReceiver, batteryfilter);
	}
	
	

	private BroadcastReceiver batteryReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			 if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				  Bundle bundle = intent.getExtras();
				  int current = bundle.getInt("level");// 获得当前电量
				  int total = bundle.getInt("scale");// 获得总电量
				  StringBuffer sb = new StringBuffer();
				  sb.append("当前电量为：" + current*100/total + "%" + "  ");
				  // Matches only when level/scale is exactly 0.2, e.g. level 20 of scale 100;
				  // level 19 or 21 triggers nothing. Auto brightness is switched off first so that
				  // the manual value 10 is the one applied.
				  if(current*1.0d/total == 0.2d){
					    boolean currentAuto = ScreenBrightnessTool.isAutoBrightness(context.getContentResolver());
					    if (currentAuto) {
					    	ScreenBrightnessTool.stopAutoBrightness(context.getContentResolver());
					    }
					    ScreenBrightnessTool.saveBrightness(context.getContentResolver(), 10);
					    
				  }else if(current*1.0d/total == 0.1d){
					   // Shown only at exactly one tenth, e.g. level 10 of scale 100.
					   Toast.makeText(context, "电量不足10%", Toast.LENGTH_LONG).show();
				  }
			 }
		}
	};
	
	
	/**
	 * 判断服务是否开启
	 * 
	 * @return
	 */
	public boolean isServiceRunning(String service) {
		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);
		// At most 50 services are examined, so a match beyond that count is missed; after a match
		// the loop keeps going, but the result stays true.
		for (int i = 0; i < serviceList.size(); i++) {
			String runningservice = serviceList.get(i).service.getClassName();
			if (runningservice.equals(service)) {
				isRunning = true;
			}
		}
		return isRunning;
	}
	/**
	 * 获取正在运行的进程并退出
	 */
	public void getRunningProcess() {

		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager
				.getRunningAppProcesses();
		getPackageManager();
		// 遍历运行的进程
		Iterator<ActivityManager.RunningAppProcessInfo> procit = procList.iterator();
		while (procit.hasNext()) {
			ActivityManager.RunningAppProcessInfo procInfo = procit.next();
			/**
			 * 判断进程是否是系统进程或是母进程
			 */
			if (!procInfo.processName.equals("system")
					&& !procInfo.processName.equals("com.Android.phone")
					&& !procInfo.processName.equals(getPackageName())) {
				// Processes named "system" or "com.Android.phone" and this app's own package are
				// skipped; every other listed process is passed to killBackgroundProcesses.
				ActivityManager mAm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				mAm.killBackgroundProcesses(procInfo.processName);
			}

		}
	}
}
