/*
 * Drives the map's own-location marker from two inputs: location fixes from the AMap location
 * service and headings from the orientation sensor. The constructor registers the sensor listener,
 * which also places the marker and makes this object the map's location source. The map then calls
 * activate, which starts location requests every 5000 ms or 10 m. Each fix moves the shared static
 * marker, is stored on the application object and is forwarded to the IGpsLocation callback. Each
 * heading change rotates that same marker, and deactivate stops location requests and the sensor
 * listener together.
 */
package com.quavemex.horticulture.amap;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.app.HorticultureApplication;

public class LocationSensorSource implements LocationSource, AMapLocationListener, SensorEventListener {

    /**
     * The sensor service and orientation sensor must be fetched before registerSensorListener
     * runs, since it registers on them and then calls setUpMap, which needs _activity and _aMap
     * already set.
     */
    public LocationSensorSource(Activity activity, IGpsLocation iGpsLocation, AMap aMap, boolean isMove) {
        this._activity = activity;
        this._aMap = aMap;
        this.isMove=isMove;
        this.iGpsLocation = iGpsLocation;
        mSensorManager = (SensorManager) _activity
                .getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // 传感器监听
        registerSensorListener();
    }

    /**
     * Replaces any existing marker with a fresh one centred on its icon, reusing the cached icon
     * unless it or its bitmap is null. Setting this object as location source before enabling
     * my-location is what lets the map call activate on it.
     */
    private void setUpMap() {
        if (mGPSMarker != null)
            mGPSMarker.remove();
        if (bitmapDescriptor == null || bitmapDescriptor.getBitmap() == null) {
            bitmapDescriptor = BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(_activity.getResources(),
                            R.mipmap.location));
        }
        mGPSMarker = _aMap.addMarker(new MarkerOptions().icon(bitmapDescriptor)
                .anchor(0.5f, 0.5f));
        _aMap.setLocationSource(this);
        _aMap.getUiSettings().setMyLocationButtonEnabled(false);
        _aMap.setMyLocationEnabled(true);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private LocationSource.OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    /**
     * Static, so every instance shares one marker; setUpMap and onSensorChanged remove the old
     * marker before adding its replacement.
     */
    private static Marker mGPSMarker;// 定位点图标
    /**
     * Time in ms of the last accepted heading; readings within TIME_SENSOR (100 ms) of it are
     * ignored.
     */
    private long lastTime = 0;// 方向传感器数据重置时间

    private Activity _activity;
    private AMap _aMap;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    BitmapDescriptor bitmapDescriptor;
    private float mAngle;// 当前方向角度
    private final int TIME_SENSOR = 100;// 允许的传感器更新时间
    /**
     * Consumed by the first fix: after one camera animation it is cleared, so later fixes only
     * move the marker.
     */
    boolean isMove = false;//定位时， 是否需要将视图移动到好点初始中心点， 默认不需要
    /**
     * Starts true, so the first accepted heading rebuilds the marker with the direction icon; it
     * is set true again whenever a heading arrives while the marker is null.
     */
    boolean isSensor = true;//是否重新设置
    private IGpsLocation iGpsLocation;
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes are dropped while the map has not activated this source (mListener null). Storing
        // the fix on the application lets getLocationGps replay it later.
        if (mListener != null && aLocation != null) {
            ((HorticultureApplication) _activity.getApplicationContext()).location = aLocation;
            LatLng latLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
            mGPSMarker.setPosition(latLng);
            if (isMove) {
                // Zooms to level 16 over 1500 ms.
                _aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16) , 1500, null);
                isMove = false;
            }
            iGpsLocation.getLocationGps(aLocation);
        }
    }

    /**
     * Replays the last fix stored on the application to the callback, so a caller gets a position
     * without waiting for the next update; nothing happens before the first fix. The parameter
     * shadows the field.
     */
    public void getLocationGps(Activity _activity) {
        AMapLocation aLocation =((HorticultureApplication) _activity.getApplicationContext()).location;
        if(aLocation!=null) {
         iGpsLocation.getLocationGps(aLocation);
    }
    }
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // Requests start only once; a repeated activate only swaps the listener.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(_activity);
            mAMapLocationManager.setGpsEnable(true);
            mAMapLocationManager.requestLocationData(
                    "lbs", 5000, 10, this);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        // Clearing the proxy lets a later activate create and start a new one.
        mAMapLocationManager = null;
        unRegisterSensorListener();
    }

    // 注册方向传感器监听
    public void registerSensorListener() {
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        setUpMap();
    }

    // 取消注册
    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this, mSensor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // 给传感器一定时间初始化,再取值
        if (System.currentTimeMillis() - lastTime < TIME_SENSOR)
            return;
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:// 方向传感器

                // DATA_X is the azimuth in degrees.
                float x = event.values[SensorManager.DATA_X];

                // 获取当前屏幕方向
                int screenRotation = getScreenRotationOnPhone(_activity);
                // Adds the screen rotation so the heading follows the display; e.g. azimuth 300
                // with the screen at 90 gives (300 + 90) % 360 = 30.
                x = (x + screenRotation) % 360;
                // 角度转化成-180到180的值，方便计算
                if (x > 180) {
                    // e.g. 250 becomes -110.
                    x -= 360;
                } else if (x < -180) {
                    x += 360;
                }

                // 角度差小于3时不更新数据
                if (Math.abs(mAngle - x) < 3) {
                    // A change under 3 degrees leaves lastTime unchanged, so the next reading is
                    // tested at once rather than after 100 ms.
                    break;
                }

                // 保存上次改变方向时的值
                mAngle = x;

                if (mGPSMarker != null) {

                    mGPSMarker.setRotateAngle(-mAngle);
                    // Redraws so the new rotation shows without waiting for another map change.
                    _aMap.invalidate();
                }else{
                    isSensor = true;
                }
                // 保存传感器改变方向后的系统时间
                lastTime = System.currentTimeMillis();
                // Rebuilding also overwrites the cached bitmapDescriptor, so a later setUpMap
                // keeps the direction icon; zoom controls are hidden here too.
                if (isSensor) {
                    bitmapDescriptor = BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(_activity.getResources(),
                                    R.drawable.dh_icon));
                    if (mGPSMarker != null)
                        mGPSMarker.remove();
                    mGPSMarker = _aMap.addMarker(new MarkerOptions().icon(bitmapDescriptor)
                            .anchor(0.5f, 0.5f));
                    _aMap.setLocationSource(this);
                    _aMap.getUiSettings().setMyLocationButtonEnabled(false);
                    _aMap.getUiSettings().setZoomControlsEnabled(false);
                    _aMap.setMyLocationEnabled(true);
                    isSensor = false;
                }
                break;
        }

    }

    /**
     * 屏幕方向, 0旋转指数为0, 1旋转指数为90，2旋转指数为180，3旋转指数为270
     */
    public static int getScreenRotationOnPhone(Context context) {

        final Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // ROTATION_270 yields -90 rather than 270; after the % 360 and the range step in
        // onSensorChanged both give the same heading, e.g. 50 gives -40 either way.
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;

            case Surface.ROTATION_270:
                return -90;
        }

        // Any other value counts as no rotation.
        return 0;
    }

}
