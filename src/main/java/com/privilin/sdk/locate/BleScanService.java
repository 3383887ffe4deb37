/*
 * Runs periodic Bluetooth beacon scans while a client is bound to the service. Binding starts a
 * Timer whose task, every 1200 ms, initialises the shared scan unit, scans for 500 ms, stops, and
 * filters the collected beacons. Every tenth successful cycle also prunes timed-out beacons.
 * Destroying the service stops and releases the scan unit and cancels the timer.
 */
package com.privilin.sdk.locate;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;

public class BleScanService extends Service{
	private final String TAG = "BleScanService";
	private final int SCAN_FREQUENCY_MILLISECOND = 1200;
	private final int SCAN_TIME_MILLISECOND = 500;
	private Timer mTimer; 
	public MyBinder myBinder;

	@Override
	public boolean onUnbind(Intent intent) 
	{
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) 
	{
		Log.v(TAG, "BleSnifferService onBind");
        // Timer runs its task on one background thread, so the 500 ms sleep in each run blocks
        // that thread rather than the caller of onBind.
        mTimer = new Timer();   
        mTimer.scheduleAtFixedRate(new TimerTask() , 1, SCAN_FREQUENCY_MILLISECOND);  
		return myBinder;
	}

	@Override
	public void onCreate() 
	{
		//申请：第一个运行
		Log.v(TAG, "BleSnifferService onCreate");
		super.onCreate();
        myBinder = new MyBinder();        
	}

	@Override
	public void onDestroy() 
	{
		//释放：倒数第一个运行
        PriviLinScanUnit.getInstance().stop();
    	PriviLinScanUnit.getInstance().destory();
    	if(mTimer != null)
    	{
    		mTimer.cancel(); 
    	}
		super.onDestroy();
	}

    public class MyBinder extends Binder 
    {
        public BleScanService getService() 
        {
            return BleScanService.this;
        }
    }

    private class TimerTask extends java.util.TimerTask {

		private int times = 0;
		private int timesThreshold = 8;
		@Override
		public void run() {
        	if(PriviLinScanUnit.getInstance().init(BleScanService.this.getApplicationContext()))
        	{
        		PriviLinScanUnit.getInstance().start();
        		try 
        		{
					Thread.sleep(SCAN_TIME_MILLISECOND);
				} 
        		catch (InterruptedException e) 
        		{
					e.printStackTrace();
				}
        		PriviLinScanUnit.getInstance().stop();

        		PriviLinFilter.getInstance().filterBeacons();

				// The counter goes up to 9 and then resets. Runs 1 to 9 only increment it, and run
				// 10 sees 9 > 8 and prunes, so pruning happens about every 12 s. Runs where init
				// fails are not counted.
				if(times > timesThreshold)
				{
					times = 0;

					//轻触，只清除超时设备
					PriviLinFilter.getInstance().removeTimeoutBeacons();

				}
				else
				{
					times++;
				}
        	}			
		}
    	
    }
	
	
}
