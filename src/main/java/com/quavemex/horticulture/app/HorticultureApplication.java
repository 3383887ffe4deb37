/*
 * Application object that prepares shared services at startup. Before the parent onCreate runs, it
 * restores a saved token and creates the NetWorkUtil that MyMediaPlayer and other code reach
 * through getApplicationContext. It also records the submit URL action and configures the image
 * loader. Beyond startup, it reads the user id from settings and checks whether the app's process
 * is in the foreground, stopping BleService when it is not.
 */
package com.quavemex.horticulture.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.bluetoothbeacon.BleService;
import com.quavemex.horticulture.util.NetWorkUtil;
import com.quavemex.miip.app.QXTApp;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class HorticultureApplication extends QXTApp {

	public AMapLocation location;
	public NetWorkUtil netWorkUtil;
	private long userId;

	@Override
	public void onCreate() {
		if(qxtExchange!=null){
			qxtExchange.setToken(SharedConfiger.getString(HorticultureApplication.this,new ComConstant().token));
		}
		netWorkUtil = new NetWorkUtil(getApplicationContext());
		SharedConfiger.saveString(this, "submitUrlAction", "horticulture");
		File cacheDir = StorageUtils.getOwnCacheDirectory(this,"imageloader/Cache");
		ImageSize size = new ImageSize(40, 40);
		// Uses two loader threads, decodes memory-cached images to at most 100 by 100 pixels, and
		// keeps a disk cache with no size limit in the imageloader/Cache folder.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(HorticultureApplication.this)
				.threadPoolSize(2)
				.memoryCacheExtraOptions(100, 100)
				.discCache(new UnlimitedDiskCache(cacheDir)).build();
		ImageLoader.getInstance().init(config);

		super.onCreate();
	}


	public long getAppUserId() {
		// A userId of zero or less falls back to the stored userId setting, which is itself 0 when
		// absent.
		if(userId<=0){
			return SharedConfiger.getLongValue(getApplicationContext(), "userId", 0);
		}
		return userId;
	}

	/**
	 * 判断程序是否在后台运行
	 * @param context
	 * @return
	 */
	public boolean isBackground(Context context) {
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    // Only the entry whose process name equals the package name decides the answer. If none
	    // matches, the result is false and the service keeps running.
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	         if (appProcess.processName.equals(context.getPackageName())) {
	             if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	                 Log.d(context.getPackageName(), "处于后台"+ appProcess.processName);
	                 stopService(new Intent(context, BleService.class));
	                 return true;
	             }else{
	            	 Log.d(context.getPackageName(), "处于前台"+ appProcess.processName);
	            	 return false;
	             }
	         }
	    }
	    return false;
	}
}
