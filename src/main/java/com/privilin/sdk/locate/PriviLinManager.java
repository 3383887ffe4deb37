package com.privilin.sdk.locate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvilor.decryption.DecryptProcess;
import com.privilin.sdk.MonitoringBeaconsListener;
import com.privilin.sdk.RangingBeaconsListener;
import com.privilin.sdk.ScanServiceStateCallback;
import com.privilin.sdk.utils.DataConvertUtils;
import com.privilin.sdk.utils.DefaultStaticValues;
import com.privilin.sdk.utils.PublicStaticValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Used to handle various functions of the beacon
 */
public class PriviLinManager {

    private Context context = null;

    /**
     * Check the state of the scan service
     */
    private boolean isScanServiceBind = false;

    /* Used for ranging beacon */
    private SKYRegion scanBeaconRegion;
    /**
     * Both flags only gate the timer tasks. The timers themselves keep running from
     * startScanService until stopScanService.
     */
    private boolean isRangingBeaconsStart = false;
    private RangingBeaconsListener rangingBeaconsListener;
    private Timer timerScan;

    /* Used for monitor beacon */
    private MonitorBeaconsProcess monitorBeaconsProcess;
    private boolean isMonitorBeaconsStart = false;
    private MonitoringBeaconsListener monitoringBeaconsListener;
    private Timer timerMonitor;

    /**
     * Used to monitor service binding states
     */
    private ScanServiceStateCallback scanServiceStateCallback;

    /**
     * Forwards service connection changes to the state callback
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            scanServiceStateCallback.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            scanServiceStateCallback.onServiceDisconnected();
        }
    };

    /**
     * Empty construction
     */
    public PriviLinManager() {
    }

    /**
     * Construction to create a Beacon management object
     *
     * @param context
     */
    public PriviLinManager(Context context) {
        this.context = context;
    }

    /**
     * Set the context of the Beacon management object
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Set the broadcast data decryption key
     *
     * @param key
     * @return is of valid
     */
    public boolean setBroadcastKey(String key) {
        boolean ret = false;

        // The key must be a 64-character hex string, two characters per byte. A null key or any
        // other length returns false and leaves the current key untouched.
        if (key != null && key.length() == 64) {
            ret = true;
            DecryptProcess.InitPublic(DataConvertUtils.hexStringToByte(key));
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Set the encrypt key
     *
     * @param encryptKey
     * @return is of valid
     */
    public boolean setEncryptKey(byte[] encryptKey) {
        boolean ret = true;

        // Exactly 32 bytes are required. Other lengths return false and do not change the stored
        // key.
        if (encryptKey == null || encryptKey.length != 32) {
            ret = false;
        } else {
            PublicStaticValues.getInstance().setEnryptKey(encryptKey);
        }

        return ret;
    }

    /**
     * To determine whether the use of BLE
     *
     * @return {@code true} if support BLE {@code false} or if not support BLE
     */
    public boolean isSupportBLE() {
        return PriviLinScanUnit.getInstance().isSuportBLE();
    }

    /**
     * The result to check whether the Bluetooth turned on
     *
     * @return {@code true} if enable BLE {@code false} if disable BLE
     */
    public boolean isBluetoothEnable() {
        return PriviLinScanUnit.getInstance().isBluetoothEnabled();
    }

    /**
     * Bind the scan service
     *
     * @param stateCallback
     */
    public void startScanService(ScanServiceStateCallback stateCallback) {
        // The callback is stored before bindService so that connection events always find it set.
        this.scanServiceStateCallback = stateCallback;
        Intent intent = new Intent(context, BleScanService.class);
        // Remembers whether binding succeeded, so that stopScanService unbinds only a service that
        // was actually bound.
        isScanServiceBind = context.bindService(intent, connection,
                Context.BIND_AUTO_CREATE);
        // Ranging runs every 1200 ms and monitoring every 3000 ms, both starting after 10 ms. The
        // monitor process created here must exist before startMonitoringBeacons or
        // stopMonitoringBeacons is called.
        timerScan = new Timer();
        timerScan.scheduleAtFixedRate(new TimerTaskRanging(), 10, 1200);
        monitorBeaconsProcess = new MonitorBeaconsProcess();
        timerMonitor = new Timer();
        timerMonitor.scheduleAtFixedRate(new TimerTaskMonitoring(), 10, 3000);
    }

    /**
     * Stop scan service
     */
    public void stopScanService() {
        // unbind the scan service if it was bound
        if (isScanServiceBind) {
            context.unbindService(connection);
            isScanServiceBind = false;
        }
        // stop timer of ranging
        if (timerScan != null) {
            // A cancelled Timer cannot be rescheduled. A later startScanService therefore creates
            // new timers.
            timerScan.cancel();
        }
        // stop timer of monitoring
        if (timerMonitor != null) {
            timerMonitor.cancel();
        }
    }

    /**
     * Start ranging beacon
     *
     * @param beaconRegion
     */
    public void startRangingBeacons(SKYRegion beaconRegion) {
        // A null region ranges every beacon without filtering.
        this.scanBeaconRegion = beaconRegion;
        isRangingBeaconsStart = true;
    }

    /**
     * Set the ranging beacon listening module
     *
     * @param rangingBeaconsListener
     */
    public void setRangingBeaconsListener(
            RangingBeaconsListener rangingBeaconsListener) {
        this.rangingBeaconsListener = rangingBeaconsListener;
    }

    /**
     * Stop ranging beacon
     *
     * @param beaconRegion
     */
    public void stopRangingBeasons(SKYRegion beaconRegion) {
        // The argument is ignored. Ranging stops for all regions at once.
        this.scanBeaconRegion = null;
        this.isRangingBeaconsStart = false;
    }

    /**
     * Start monitoring beacon
     *
     * @param beaconRegion
     */
    public void startMonitoringBeacons(SKYRegion beaconRegion) {
        this.isMonitorBeaconsStart = true;
        // Regions accumulate. Monitoring stays on until stopMonitoringBeacons has removed the last
        // one.
        monitorBeaconsProcess.addPriviLinRegion(beaconRegion);
    }

    /**
     * Set the monitoring beacon listening module
     *
     * @param monitoringBeaconsListener
     */
    public void setMonitoringBeaconsListener(
            MonitoringBeaconsListener monitoringBeaconsListener) {
        this.monitoringBeaconsListener = monitoringBeaconsListener;
    }

    /**
     * Stop monitoring beacon
     *
     * @param beaconRegion
     */
    public void stopMonitoringBeacons(SKYRegion beaconRegion) {
        monitorBeaconsProcess.removePriviLinRegion(beaconRegion);
        if (monitorBeaconsProcess.getPriviLinRegionCount() == 0) {
            isMonitorBeaconsStart = false;
        }
    }

    /**
     * Scan timing tasks
     *
     */
    private class TimerTaskRanging extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own background thread. Listener callbacks therefore arrive off
            // the main thread.
            if (isRangingBeaconsStart) {
                // Read once: stopRangingBeasons may clear the field meanwhile on another thread.
                SKYRegion scanBeaconRegion = PriviLinManager.this.scanBeaconRegion;
                List<PriviLin> beaconList = null;
                List<PriviLinMultiIDs> beaconMultiIDsList = null;
                if (scanBeaconRegion == null) {
                    beaconList = PriviLinFilter.getInstance().getBeaconList();
                    beaconMultiIDsList = PriviLinFilter.getInstance().getBeaconMultiIDsList();
                } else {
                    // A region with identifier "com.privilin.sdk.monitor" and every field at its
                    // wildcard value is treated like a null region, so all beacons are returned.
                    if (scanBeaconRegion
                            .getIdentifier()
                            .equals(DefaultStaticValues.DEFAULT_SKY_BEACON_REGION_IDENTIFIER)
                            && (scanBeaconRegion.getDeviceAddress()
                            .equals(DefaultStaticValues.DEFAULT_SKY_BEACON_DEVICE_ADDRESS))
                            && (scanBeaconRegion.getProximityUUID()
                            .equals(DefaultStaticValues.DEFAULT_SKY_BEACON_PROXIMITY_UUID))
                            && (scanBeaconRegion.getMajor() == DefaultStaticValues.DEFAULT_SKY_BEACON_MAJOR_FALSE)
                            && (scanBeaconRegion.getMinor() == DefaultStaticValues.DEFAULT_SKY_BEACON_MINOR_FALSE)) {
                        beaconList = PriviLinFilter.getInstance()
                                .getBeaconList();
                        beaconMultiIDsList = PriviLinFilter.getInstance()
                                .getBeaconMultiIDsList();
                    } else {
                        beaconList = PriviLinFilter.getInstance()
                                .getBeaconList(scanBeaconRegion);
                        beaconMultiIDsList = PriviLinFilter.getInstance()
                                .getBeaconMultiIDsList(scanBeaconRegion);
                    }
                }
                // An empty result produces no callback. rangingBeaconsListener must be set before
                // ranging starts and beacons appear.
                if (beaconList != null && beaconList.size() != 0) {
                    rangingBeaconsListener.onRangedBeacons(scanBeaconRegion,
                            beaconList);
                }
                if (beaconMultiIDsList != null
                        && beaconMultiIDsList.size() != 0) {
                    rangingBeaconsListener.onRangedBeaconsMultiIDs(
                            scanBeaconRegion, beaconMultiIDsList);
                }
            }
        }
    }

    /**
     * Monitor timing tasks
     *
     */
    private class TimerTaskMonitoring extends TimerTask {
        @Override
        public void run() {
            if (isMonitorBeaconsStart) {
                List<PriviLin> beaconList = null;
                List<PriviLinMultiIDs> beaconMultiIDsList = null;
                // Combines the single-ID beacons with every beacon held inside multi-ID devices.
                // This full list is passed with every enter and exit event.
                List<PriviLin> beaconListReturn = new ArrayList<PriviLin>();
                List<Integer> statesAll = new ArrayList<Integer>();
                List<SKYRegion> skyRegions = new ArrayList<SKYRegion>();

                beaconList = PriviLinFilter.getInstance().getBeaconList();
                beaconMultiIDsList = PriviLinFilter.getInstance().getBeaconMultiIDsList();
                beaconListReturn.addAll(beaconList);
                // skyRegions starts empty. Events are sent only if, after this call, it holds
                // exactly one region per returned state, paired by index.
                statesAll = monitorBeaconsProcess.getBeaconsStates(beaconList,
                        beaconMultiIDsList, skyRegions);

                int i, j;
                for (i = 0; i < beaconMultiIDsList.size(); i++) {
                    for (j = 0; j < beaconMultiIDsList.get(i).getBeaconList().size(); j++) {
                        beaconListReturn.add(beaconMultiIDsList.get(i)
                                .getBeaconList().get(j));
                    }
                }

                if (statesAll == null || statesAll.size() == 0) {
                    return;
                }

                if (skyRegions != null && skyRegions.size() != 0
                        && skyRegions.size() == statesAll.size()) {
                    for (i = 0; i < skyRegions.size(); i++) {
                        // Only the entered and exited states raise callbacks. Any other state is
                        // ignored.
                        if (statesAll.get(i).intValue() == MonitorBeaconsProcess.STATE_ENTERED_INIT) {
                            monitoringBeaconsListener.onEnteredRegion(
                                    skyRegions.get(i), beaconListReturn);
                        } else if (statesAll.get(i).intValue() == MonitorBeaconsProcess.STATE_EXITED_INIT) {
                            monitoringBeaconsListener.onExitedRegion(
                                    skyRegions.get(i), beaconListReturn);
                        }
                    }
                }
            }
        }
    }

}
