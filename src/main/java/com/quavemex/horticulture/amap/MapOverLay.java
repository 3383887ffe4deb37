/*
 * Lays image overlays over an AMap map from one shared instance: a single whole-area background
 * image below zoom 15, and per-tile asset images at zoom 15 and above. The public addGroundoverlay
 * taking bounds and zoom is the entry point; for tiles it starts a background task that tests each
 * MapTile against the visible bounds and posts messages to a Handler, which adds or drops tile
 * overlays on the handler's thread. Decoded tile images and their overlays are cached by tile name
 * in two maps shared by the task, the handler and the clearing code. The class also places markers
 * with icons cached by resource id, and moves the camera to fit a list of points.
 */
package com.quavemex.horticulture.amap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.quavemex.horticulture.entity.MapTile;
import com.quavemex.miip.table.T_Instance;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapOverLay {
    /**
     * Created eagerly; getMyMapOverLayInstance only replaces the stored context, so every caller
     * shares the caches below.
     */
    private static MapOverLay mapOverLayInstance = new MapOverLay();

    private MapOverLay() {
    }

    /**
     * Replaced on each getMyMapOverLayInstance call, so asset images are read through whichever
     * context was passed last.
     */
    static Context _context;

    /**
     * 生成本类的一个对象，使用单例模式，只能有一个对象
     */
    public static MapOverLay getMyMapOverLayInstance(Context context) {
        _context = context;
        return mapOverLayInstance;
    }

    // 地图覆盖物
    private GroundOverlay groundoverlay;
    // 地图覆盖物区域点集合 及图片
    private Map<String, GroundOverlay> mapGroundOverlayA16 = new HashMap<String, GroundOverlay>();
    /**
     * Decoded tile images by tile name; a tile counts as loaded only while its image has a bitmap
     * and mapGroundOverlayA16 also holds an overlay under the same name.
     */
    private Map<String, BitmapDescriptor> mapbdCurentA16 = new HashMap<String, BitmapDescriptor>();
    /**
     * Options and image for the single background overlay used below zoom 15.
     */
    private GroundOverlayOptions groundOverlayOptions = null;
    private BitmapDescriptor bitmapDescriptorBg = null;//覆盖物准备插入圖片
    /**
     * Tile definitions, loaded from MapTile once and kept while non-empty.
     */
    private List<MapTile> tileList;

    /**
     * Map the tiles were last requested for; set by the ContainGroundoverlay constructor, used by
     * the handler to add tiles, and compared in addGroundoverlay to detect a new map.
     */
    private AMap aMap;


    /**
     * Releases everything this class has put on the map: tile and marker icons are recycled, tile
     * and background overlays removed, and the caches emptied.
     */
    public void clearPicMap() {
        for (Map.Entry<String, BitmapDescriptor> entry : mapbdCurentA16
                .entrySet()) {
            if (null != entry.getValue()) {
                entry.getValue().recycle();
            }
        }
        mapbdCurentA16.clear();
        for (Map.Entry<String, GroundOverlay> entry : mapGroundOverlayA16
                .entrySet()) {
            entry.getValue().remove();
        }
        mapGroundOverlayA16.clear();
        if (bitmapDescriptorBg != null) {
            bitmapDescriptorBg.recycle();
        }
        if (groundoverlay != null) {
            groundoverlay.remove();
        }
        // The options are dropped only while they still hold an image, so the next background
        // request builds them again.
        if (null != groundOverlayOptions) {
            if (null != groundOverlayOptions.getImage()) {
                groundOverlayOptions.getImage().recycle();
                groundOverlayOptions = null;
            }
        }
        for (Map.Entry<Integer, BitmapDescriptor> entry : mapmarker
                .entrySet()) {
            if (null != entry.getValue()) {
                entry.getValue().recycle();
            }
        }
        mapmarker.clear();
    }

    // 标记图标缓存，按资源id存放
    private Map<Integer, BitmapDescriptor> mapmarker = new HashMap<Integer, BitmapDescriptor>();


    /**
     * 添加地图覆盖物
     * amap 当前地图对象
     * leftbottom 左下角坐标
     * righttop 右上角坐标
     *
     * @param aMap
     * @param zoon
     * @param leftbottom
     * @param righttop
     */
    public synchronized void addGroundoverlay(AMap aMap, int zoon, LatLng leftbottom,
                                              LatLng righttop) {
        // The builder spans both corners, so their order does not matter; the zoom-below-15 path
        // passes the north-east corner as leftbottom.
        LatLngBounds bounds = new LatLngBounds.Builder().include(leftbottom)
                .include(righttop).build();
        // The background image is decoded from assets only when not cached or its bitmap is null.
        if (bitmapDescriptorBg == null || bitmapDescriptorBg.getBitmap() == null) {
            String imageName_path = "map.jpg";

            Bitmap bitmap = getImageFromAssetsFile(_context, imageName_path);
            bitmapDescriptorBg = BitmapDescriptorFactory.fromBitmap(bitmap);

        }
        // The options, and with them the overlay's bounds, are built only when absent; later calls
        // with other corners reuse the first bounds until the options are cleared.
        if (null == groundOverlayOptions || null == groundOverlayOptions.getImage()) {

            groundOverlayOptions = new GroundOverlayOptions()
                    .anchor(0.5f, 0.5f).transparency(0)
                    .image(bitmapDescriptorBg).positionFromBounds(bounds);
        }
        if (null != groundOverlayOptions) {
            // The previous background overlay is taken off the map before the new one is added.
            if (groundoverlay != null) {
                groundoverlay.remove();
            }
            groundoverlay = aMap.addGroundOverlay(groundOverlayOptions);
        } else {
            try {
                bitmapDescriptorBg.recycle();
                groundOverlayOptions = null;
                addGroundoverlay(aMap, zoon, leftbottom, righttop);
            } catch (Exception e) {

            }
        }
    }

    public void setMapCenter(AMap aMap, LatLng latlan, float zoonLevel) {
        // Animates to the point over 500 ms.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlan, zoonLevel), 500, null);
    }

    /**
     * 加载烂点
     *
     * @param aMap
     * @param setMarkers
     * @param instance
     * @param latLng
     * @param imageId
     * @param title
     * @param content
     */
    public void addMapMark(final AMap aMap, final Set<Marker> setMarkers, final T_Instance instance, final LatLng latLng,
                           final int imageId,
                           String title, String content
    ) {

        MarkerOptions markerOption = new MarkerOptions();
        // Anchor (0.5, 1) puts the bottom centre of the icon on the point.
        markerOption.anchor(0.5f, 1);
        markerOption.position(latLng);
        markerOption.title(title).snippet(content);
        // Icons are reused per resource id while their bitmap is non-null; otherwise the resource
        // is decoded again and replaces the cache entry.
        if (mapmarker.containsKey(imageId) && mapmarker.get(imageId) != null && mapmarker.get(imageId).getBitmap() != null) {
            markerOption.icon(mapmarker.get(imageId));
            Log.v("======", "不重新获取");
        } else {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(imageId);
            markerOption.icon(bitmapDescriptor);
            mapmarker.put(imageId, bitmapDescriptor);
            Log.v("======", "重新获取");
        }
        Marker markerP = aMap.addMarker(markerOption);
        // The attached T_Instance can be read back from the marker with getObject; z-index 102
        // draws these markers above markers with a lower z-index.
        markerP.setObject(instance);
        markerP.setZIndex(102);
        setMarkers.add(markerP);
        markerP.setRotateAngle(0);
    }
    /**
     * Same icon caching as the overload above, but the marker gets no title, data or z-index and
     * is neither returned nor recorded.
     */
    public void addMapMark(final AMap aMap, final LatLng latLng,
                           final int imageId

    ) {

        MarkerOptions markerOption = new MarkerOptions();
        markerOption.anchor(0.5f, 1);
        markerOption.position(latLng);
        if (mapmarker.containsKey(imageId) && mapmarker.get(imageId) != null && mapmarker.get(imageId).getBitmap() != null) {
            markerOption.icon(mapmarker.get(imageId));
            Log.v("======", "不重新获取");
        } else {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(imageId);
            markerOption.icon(bitmapDescriptor);
            mapmarker.put(imageId, bitmapDescriptor);
            Log.v("======", "重新获取");
        }
        aMap.addMarker(markerOption);
    }
    /**
     * 如果大于一点,加载所有地点,加载范围
     *
     * @param aMap
     * @param latLngList
     */
    public void setLatLngBounds(AMap aMap, List<T_Instance> latLngList) {
        // One point: centred at zoom 16. Several: the camera fits their bounds with 16 pixels of
        // padding. Null or empty: centred on the midpoint of the ComConstant corners, e.g.
        // latitudes 30.2 and 30.0 give 30.1.
        if (latLngList != null && latLngList.size() > 0) {
            int len = latLngList.size();
            if (len == 1) {
                setMapCenter(aMap, new LatLng(latLngList.get(0).getLat(), latLngList.get(0).getLng()), 16f);
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < len; i++) {
                    builder.include(new LatLng(latLngList.get(i).getLat(), latLngList.get(i).getLng()));
                }
                // Moves at once, unlike the animated single-point case.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 16));
            }
        } else {
            setMapCenter(aMap, new LatLng((new ComConstant().eastNorth.latitude + new ComConstant().westSouth.latitude) / 2,
                    (new ComConstant().eastNorth.longitude + new ComConstant().westSouth.longitude) / 2), 16f);
        }

    }


    /*添加地图覆盖韦条件：
        * 1、地图缩小， 当前显示的覆盖图最小缩小到15， 再缩小回收图片
        *
        * 2、每一次地图移动，用移动后的西南、 东北 位置与每一个图片的西南 和东北坐标比较，
        * 如果有一个相交，判断在本地是否存在，否存在， 显示图片地
        * 如果存在，移动显示已存在的图片 如没有接触，否，加载图片
        * */


    class ContainGroundoverlay extends AsyncTask<Void, Void, Void> {

        AMap _aMap;
        LatLngBounds latLngBounds;
        LatLng centerlatlng;
        List<MapTile> _tileList;

        /**
         * Also sets the outer aMap field, which the handler uses when adding tiles, so tiles go
         * onto the map passed most recently.
         */
        public ContainGroundoverlay(AMap _aMap, LatLngBounds latLngBounds, LatLng centerlatlng, List<MapTile> _tileList) {

            aMap = _aMap;
            this.latLngBounds = latLngBounds;
            this.centerlatlng = centerlatlng;
            this._tileList = _tileList;
            this._aMap=_aMap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
          // Falls back to loading the tile list when none was passed.
          if(_tileList==null){
              _tileList=new MapTile().getTileList();
          }
            for (MapTile mt : _tileList) {
                LatLng[] latLngs = new LatLng[4];
                latLngs[0] = new LatLng(mt.getLeftbottom_lat(),
                        mt.getLeftbottom_lng());//西南角
                latLngs[1] = new LatLng(mt.getRighttop_lat(),
                        mt.getLeftbottom_lng());//西北角
                latLngs[2] = new LatLng(mt.getRighttop_lat(),
                        mt.getRighttop_lng());//东北角
                latLngs[3] = new LatLng(mt.getLeftbottom_lat(),
                        mt.getRighttop_lng());//东南角
                // A tile counts as visible when any of its four corners lies in the view, or it
                // contains the view's centre or either view corner; the last three tests catch a
                // tile larger than the view, whose corners all lie outside it.
                LatLngBounds latLngbs = new LatLngBounds.Builder().include(
                        new LatLng(mt.getLeftbottom_lat(),
                                mt.getLeftbottom_lng())).include(
                        new LatLng(mt.getRighttop_lat(),
                                mt.getRighttop_lng())).build();
//地图的四个角的经纬度都不在当前显示的地图范围内，认为没在范围里
//在范围里就在本地获取图片
                if ((mt != null && latLngBounds.contains(latLngs[0]))
                        || (latLngBounds.contains(latLngs[1]))
                        || latLngBounds.contains(latLngs[2])
                        || latLngBounds.contains(latLngs[3]) ||
                        latLngbs.contains(centerlatlng) ||
                        latLngbs
                                .contains(latLngBounds.northeast) ||
                        latLngbs
                                .contains(latLngBounds.southwest)) {
//如果在地图上的，就判断是否已经添加到地图蓬中
//如果存在就不必添加，需要添加的修改坐标后直接添加，需要重新获取图片，在主线程中添加
                    if (mapbdCurentA16 != null
                            && mapbdCurentA16
                            .containsKey(mt.getTile_name())
                            && mapbdCurentA16.get(mt.getTile_name()) != null
                            && mapbdCurentA16.get(mt.getTile_name())
                            .getBitmap() != null
                            && mapGroundOverlayA16
                            .containsKey(mt.getTile_name())
                            && mapGroundOverlayA16.get(mt.getTile_name()) != null) {

                        // What 2 marks a tile that is already shown; the handler takes no action
                        // for it.
                        Message mesage = new Message();
                        mesage.what = 2;
                        mesage.obj = mt;
                        myHandler.sendMessage(mesage);
//直接移动显示相应的图片无需再添加覆盖物 groundOverlay
                        continue;
                    } else {
//不存在就是要直接在地图上显示的图片，在主线程中显示
                        Message mesage = new Message();
                        // What 1 asks the handler to decode and add the tile, so the overlay is
                        // added on the handler's thread rather than this background one.
                        mesage.what = 1;
                        mesage.obj = mt;
                        myHandler.sendMessage(mesage);
                    }
                } else {
//不在当前显示的地图范围，验证在本地是否存在，且地图覆盖物中是否移除该覆盖物
                    try {
                        // A tile out of view gets a what 3 message only if it is currently loaded,
                        // so the handler recycles its image and removes its overlay.
                        if (mt != null)
                            if (mapbdCurentA16 != null


                                    && mapbdCurentA16.containsKey(mt
                                    .getTile_name())

                                    && mapbdCurentA16.get(mt.getTile_name()) != null
                                    && mapbdCurentA16.get(mt.getTile_name())
                                    .getBitmap() != null
                                    && mapGroundOverlayA16.containsKey(mt
                                    .getTile_name())
                                    && mapGroundOverlayA16.get(mt
                                    .getTile_name()) != null) {
                                Message mesage = new Message();
                                mesage.what = 3;
                                mesage.obj = mt;
                                myHandler.sendMessage(mesage);
                            }
                    } catch (Exception e) {
                        Log.d("Mapoverlay", "瓦片回收异常");
                    }
                }


            }
            // Redraws once after all messages are posted; the handler may still be working through
            // them.
            _aMap.invalidate();
            return null;
        }
    }
    /**
     * The cache is keyed by tile name only, while the folder depends on the field zoon:
     * mipmap_3400 below 16, mipmap_5010 at 16 and above. The caller clears the cache when the
     * zoom crosses 16.
     */
    private synchronized void addGroundoverlay(AMap aMap, LatLng leftbottom,
                                  LatLng righttop,String imageName) {
        LatLngBounds bounds = new LatLngBounds.Builder().include(leftbottom)
                .include(righttop).build();
        BitmapDescriptor bitmapDescriptorBg = null;
        // A cached image is reused only when the name is present in both maps; otherwise it is
        // decoded again from the folder for the current zoon and stored under the name.
        if (mapbdCurentA16 != null && mapbdCurentA16.containsKey(imageName) && mapbdCurentA16.get(imageName) != null
                && mapbdCurentA16.get(imageName).getBitmap() != null && mapGroundOverlayA16.containsKey(imageName) && mapGroundOverlayA16.get(imageName) != null) {
            bitmapDescriptorBg = mapbdCurentA16.get(imageName);
        } else {
            String imageName_path;
            if(zoon<16){
                imageName_path = "mipmap_3400/"+imageName;
            }else{
                imageName_path = "mipmap_5010/"+imageName;
            }
            Bitmap bitmap = getImageFromAssetsFile(_context, imageName_path);
            bitmapDescriptorBg = BitmapDescriptorFactory.fromBitmap(bitmap);
            mapbdCurentA16.put(imageName, bitmapDescriptorBg);

        }
        // Anchored at its centre and drawn fully opaque (transparency 0), covering the tile's
        // bounds.
        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                .anchor(0.5f, 0.5f).transparency(0)
                .image(bitmapDescriptorBg).positionFromBounds(bounds);
        // The new overlay replaces any earlier entry for this name, which is taken off the map.
        GroundOverlay groundoverlay = aMap.addGroundOverlay(groundOverlayOptions);
        GroundOverlay replaced = mapGroundOverlayA16.put(imageName, groundoverlay);
        if (replaced != null) {
            replaced.remove();
        }
    }
    /**
     * Decodes an asset image at full size (inSampleSize 1) as RGB_565, two bytes per pixel, e.g.
     * about 2,000,000 bytes for a 1000 x 1000 image. Returns null when the asset cannot be opened
     * or decoding throws, including running out of memory.
     */
    public static Bitmap getImageFromAssetsFile(Context context,
                                                String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPurgeable = true;
            op.inInputShareable = true;
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inSampleSize = 1; // 大于1时缩小图片
            image = BitmapFactory.decodeStream(is, null, op);
            Log.e("=====size", image.getByteCount() + "");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {

        }
        return image;
    }

    /**
     * Zoom of the last request; starting at 15 means a first call at 16 or above counts as
     * crossing the 16 threshold and clears the tile caches.
     */
    int zoon = 15;

    /**
     * Entry point for each view change: at zoom 15 and above it shows tiles for the visible
     * bounds, below 15 the single background image.
     */
    public synchronized void addGroundoverlay(AMap aMap, LatLngBounds latLngBounds, LatLng centerlatlng,
                                              int _zoon) {
        // Crossing zoom 16 either way drops all tiles, because they were read from the other
        // asset folder; so does a new map (e.g. of a recreated activity), which holds none of them.
        if (aMap != this.aMap || (zoon < 16) != (_zoon < 16)) {
            // 清理图片缓存，取消所有覆盖物
            for (Map.Entry<String, BitmapDescriptor> entry : mapbdCurentA16
                    .entrySet()) {
                if (entry.getValue() != null)
                    entry.getValue().recycle();
            }
            mapbdCurentA16.clear();
            for (Map.Entry<String, GroundOverlay> entry : mapGroundOverlayA16
                    .entrySet()) {
                if (entry.getValue() != null)
                    entry.getValue().remove();
            }
            mapGroundOverlayA16.clear();

        }
        // The stored zoom later selects the asset folder when the handler adds tiles.
        zoon = _zoon;
        if(zoon>=15){  //放大到15级及以上，添加瓦片
            // The tile task runs off this thread; this call returns before any tile is added.
            if(tileList==null||tileList.size()<1)tileList=new MapTile().getTileList();
            new ContainGroundoverlay(aMap, latLngBounds, centerlatlng,
                    tileList).execute();
            // Switching to tiles drops the background overlay and recycles its image and the
            // options' image.
            if (bitmapDescriptorBg != null) {
                bitmapDescriptorBg.recycle();

            }
            if (groundoverlay != null) {
                groundoverlay.remove();
            }
            if (null != groundOverlayOptions) {
                if (null != groundOverlayOptions.getImage()) {
                    groundOverlayOptions.getImage().recycle();
                    groundOverlayOptions = null;
                }
            }
        }else{
            //清楚图片 不重新定位
             // 清理图片缓存，取消所有覆盖物
            for (Map.Entry<String, BitmapDescriptor> entry : mapbdCurentA16
                    .entrySet()) {
                if (entry.getValue() != null)
                    entry.getValue().recycle();
            }
            // Below 15 every tile image is recycled and every tile overlay removed before the
            // background is laid.
            mapbdCurentA16.clear();
            for (Map.Entry<String, GroundOverlay> entry : mapGroundOverlayA16
                    .entrySet()) {
                if (entry.getValue() != null)
                    entry.getValue().remove();
            }
            mapGroundOverlayA16.clear();
            // The background covers the area between the two ComConstant corners.
            addGroundoverlay(aMap, zoon, new ComConstant().eastNorth, new ComConstant().westSouth);
        }
        // Requests a collection to reclaim memory from the recycled images; the VM may ignore it.
        System.gc();
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, so
     * posted tile messages are handled there one at a time.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MapTile mt = (MapTile) msg.obj;
                    // Adds the tile to the map last stored by ContainGroundoverlay, reading its
                    // image from the folder for the current zoon.
                    addGroundoverlay(aMap, new LatLng(mt.getLeftbottom_lat(),
                            mt.getLeftbottom_lng()), new LatLng(mt.getRighttop_lat(), mt.getRighttop_lng()), mt.getTile_name());
                    break;
                case 3:
                    try {
                        MapTile mt3 = (MapTile) msg.obj;
                        // Any exception here, e.g. for a name missing from either map, is logged
                        // and the message dropped.
                        mapbdCurentA16.get(mt3.getTile_name()).recycle();
                        mapGroundOverlayA16.get(mt3.getTile_name()).remove();
                    } catch (Exception e) {
                        Log.v("mapoverlay", "myHandler");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
