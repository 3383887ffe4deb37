/*
 * Binds a list of scenic-spot records to rows showing a name, short description, distance and
 * thumbnail. It also wires each row's taps to a detail web page, to map guidance or to voice
 * playback. The list type given by the caller decides which of these areas are visible and active.
 * Voice playback goes through the shared MyMediaPlayer instance, and three paths work on the same
 * state: curentVoiceMap, currentPostion, and the icon and label of the last-tapped row. A tap
 * updates that state, a download result comes back through myHandler, and the player reports a
 * stop through myMediaPlayerCompletion. Thumbnails load asynchronously, and every loaded bitmap is
 * also stored in the map the caller supplies.
 */
package com.quavemex.horticulture.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.activity.FirstFragment;
import com.quavemex.horticulture.activity.TrafficActivity;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.IMediaPlayerCompletion;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.amap.MyMediaPlayer;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.table.T_Instance;
import com.quavemex.miipbase.activity.FragmentBaseActivity;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity passed in must be both a FragmentBaseActivity and a MapNavigation for the in-park
 * map tap to work, since that tap casts it to each.
 */
public class ScenicListAdapter extends BaseAdapter implements IMediaPlayerCompletion {

    private LayoutInflater mInflater;   //得到一个LayoutInfalter对象用来导入布局
    protected List<T_Instance> mData;     //存放要显示的数据
    /**
     * The user's position, fixed at construction. It decides whether the map tap navigates inside
     * the park or offers the dialog, and it is passed to the detail page as myLat and myLng.
     */
    private Double latitude = 0.0, longitude = 0.0;
    private CMCPSystemDialog dialog;
    /**
     * Row mode. Types 3 and 6 hide the picture and voice areas and make the detail taps do
     * nothing. Types 1, 2, 4 and 5 enable voice playback. Any other value, such as the default 0,
     * shows the areas, but a voice tap only shows the no-voice toast.
     */
    private Integer list_type = 0;
    private Integer itemPosition = 0;
    /**
     * Reassigned on every getView call, so it only describes the row being bound at that moment;
     * async callbacks must keep their own copy.
     */
    private ViewHolder holder;
    /**
     * Label and icon of the voice area tapped last. They are reset to the play look before
     * pointing at a new row, and _tv_bz carries that row's position as its tag for myHandler to
     * read.
     */
    private TextView _tv_bz;
    private ImageView _iv_yy;
    /**
     * Position whose voice the player last handled, or -1 when none. A tap on the same position
     * toggles the player according to its state; a tap on another position starts afresh.
     */
    private int currentPostion = -1;
    /**
     * Rebuilt on each getView call.
     */
    DisplayImageOptions options;
    /**
     * Target size handed to the loader for each thumbnail, 40 by 40.
     */
    private ImageSize mImageSize = new ImageSize(40, 40);
    private Activity activity;
    /**
     * Supplies the south-west and north-east corners of the park bounds used by the map tap.
     */
    private ComConstant comConstant = new ComConstant();
    /**
     * Maps position to a playing flag. Every write of true is preceded by clearing all flags, so
     * at most one row is marked playing, and getView shows that row with the pause icon.
     */
    private Map<Integer, Boolean> curentVoiceMap = new HashMap<Integer, Boolean>();
    /**
     * Caller-owned map that receives each loaded thumbnail keyed by its URL; a repeated URL
     * replaces the earlier bitmap.
     */
    private Map<String, Bitmap> recycleBitmapMap;


    /**
     * Keeps references to the given list and map rather than copies, so later changes by the
     * caller, and clearListItem here, act on the same objects.
     */
    public ScenicListAdapter(Activity activity, Context context, List<T_Instance> mData, Double latitude,
                             Double longitude, Integer list_type, Map<String, Bitmap> map) {
        this.recycleBitmapMap = map;
        this.activity = activity;
        this.mData = mData;
        this.list_type = list_type;
        this.latitude = latitude;
        this.longitude = longitude;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Marks every position as not playing. A null list leaves the map empty, which getView
        // treats the same as false.
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                curentVoiceMap.put(i, false);
            }
        }

    }

    /**
     * 获取信息
     */
    public List<T_Instance> getmData() {
        return mData;
    }

    /**
     * 设置信息
     */
    public void setmData(List<T_Instance> mData) {
        // curentVoiceMap is not rebuilt here; initCurentVoiceMap extends it to the new size.
        this.mData = mData;
    }

    /**
     * A null list reports zero rows, so the list view never asks getView for a row in that case.
     */
    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }


    /**
     * 清除listItem
     */
    public void clearListItem() {
        // Empties the list in place, and that list is the caller's list too. The voice flags are
        // left as they are, and no change notification is sent.
        if (this.mData != null)
            this.mData.clear();
    }

    /**
     * Sets every current position back to not playing and forgets the last voice position, so the
     * next voice tap is treated as a fresh start. Keys at or beyond the list size, left over from
     * a longer list, are kept.
     */
    public void initCurentVoiceMap() {
        if (curentVoiceMap != null && mData != null) {
            currentPostion = -1;
            for (int i = 0; i < mData.size(); i++) {
                curentVoiceMap.put(i, false);
            }
        }
    }

    @Override
    public Object getItem(int i) {
        // An out-of-range index still throws from List.get when the list is set.
        return mData != null ? mData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids change whenever the list changes.
        return i;
    }

    /**
     * Builds or reuses a row, fills its texts, distance and thumbnail, and attaches fresh click
     * listeners on every call. This is needed because a reused view must act for its new position,
     * which each listener captures. With a null list, the passed view is returned untouched and
     * may be null.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (mData != null) {
            //convertView为null的时候初始化convertView。
            if (convertView == null || convertView.getTag() == null) {
                // A recycled view without a holder tag is also inflated anew, since the holder
                // lookup below depends on that tag.
                convertView = mInflater.inflate(R.layout.horticulture_activity_scenic_item, null);
                holder = new ViewHolder();
                holder.tv_garden = (TextView) convertView.findViewById(R.id.tv_garden);
                holder.tv_context = (TextView) convertView.findViewById(R.id.tv_garden_context);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.iv_garden = (ImageView) convertView.findViewById(R.id.iv_garden);
                holder.linear_jump = (LinearLayout) convertView.findViewById(R.id.linear_jump);
                holder.re_tupian = (RelativeLayout) convertView.findViewById(R.id.re_tupian);
                holder.re_dzq = (RelativeLayout) convertView.findViewById(R.id.re_dzq);
                holder.re_yuyin = (RelativeLayout) convertView.findViewById(R.id.re_yuyin);
                holder.iv_yy = (ImageView) convertView.findViewById(R.id.iv_yy);
                holder.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);
                holder.line_1_view = convertView.findViewById(R.id.line_1_view);
                holder.line_2_view = convertView.findViewById(R.id.line_2_view);

                // The tag is what lets a recycled view skip the findViewById lookups on later
                // binds.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The placeholder also clears the image that a recycled view showed for its previous
            // row.
            holder.iv_garden.setImageResource(R.mipmap.loading_pic);  // 设置默认加载图片

            holder.tv_garden.setText(mData.get(position).getInstance_Name());//显示景点名称
            holder.tv_context.setText(mData.get(position).getShotDesc());    //显示简短介绍
            // INVISIBLE rather than GONE keeps the row layout the same size in every mode.
            if (list_type == 3 || list_type == 6) {
                holder.re_tupian.setVisibility(View.INVISIBLE);
                holder.re_yuyin.setVisibility(View.INVISIBLE);
                holder.line_1_view.setVisibility(View.INVISIBLE);
                holder.line_2_view.setVisibility(View.INVISIBLE);

            } else {
                holder.re_tupian.setVisibility(View.VISIBLE);
                holder.re_yuyin.setVisibility(View.VISIBLE);
                holder.line_1_view.setVisibility(View.VISIBLE);
                holder.line_2_view.setVisibility(View.VISIBLE);
            }

            // Both the whole-row tap and the picture tap open the detail web page with the same
            // extras. This one stops the player first and resets the voice state after the page is
            // started.
            holder.linear_jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list_type != 3 && list_type != 6) {
                        MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();

                        Intent intent = new Intent();
                        intent.putExtra("Instance_name", mData.get(position).getInstance_Name());
                        intent.putExtra("ShortDesc", mData.get(position).getShotDesc());
                        intent.putExtra("InstanceId", mData.get(position).getInstance_Id());
                        intent.putExtra("PicUrl", mData.get(position).getPicUrl());
                        intent.putExtra("Lat", mData.get(position).getLat());
                        intent.putExtra("Lng", mData.get(position).getLng());
                        intent.putExtra("VideoUrl", mData.get(position).getVideoUrl());
                        intent.putExtra("myLat", latitude);
                        intent.putExtra("myLng", longitude);
                        intent.setClass(activity, WebViewActivity.class);
                        activity.startActivity(intent);
                        initCurentVoiceMap();
                    }
                }
            });
            // The map tap works in every list type.
            holder.re_dzq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 判断当前位置是否在园区范围内
                    LatLngBounds bounds = new LatLngBounds.Builder()
                            .include(comConstant.westSouth)
                            .include(comConstant.eastNorth)
                            .build();
                    // Bounds check on the position given at construction. For example, a point
                    // south of the south-west corner is outside the bounds and leads to the
                    // dialog.
                    boolean isyby = bounds.contains(new LatLng(latitude, longitude));


                    if (!isyby) {
                        showDialog(activity);

                    } else {
                        // The static fields carry the target into the map fragment, and toAddress
                        // moves the map to it. Both casts fail for an activity that is not of
                        // those types.
                        MapNavigation.Lat = mData.get(position).getLat();
                        MapNavigation.Lng = mData.get(position).getLng();
                        ((FragmentBaseActivity) activity).switchConent(new FirstFragment(), "地图导览");
                        ((MapNavigation) activity).toAddress(mData.get(position).getLat(), mData.get(position).getLng());
                        initCurentVoiceMap();
                        MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();


                    }
                }
            });
            // Zero or negative distances show nothing. Above 1000 the value is shown in kilometres
            // to two decimals, then reparsed so trailing zeros drop: 1500 gives 1.50, shown as
            // 1.5千米. Otherwise it is rounded up in metres but stays a double: 250.3 shows as
            // 251.0米, and exactly 1000 shows as 1000.0米.
            if (mData.get(position).getDistance() > 0.0) {
                double _distance = mData.get(position).getDistance();
                DecimalFormat df = new DecimalFormat("0.00");
                if (_distance > 1000) {

                    holder.tv_distance.setText(Double.parseDouble(df.format((_distance / 1000))) + "千米");
                } else {
                    holder.tv_distance.setText(Math.ceil(_distance) + "米");
                }
            } else {
                holder.tv_distance.setText("");
            }

            // Same as the whole-row tap, except that the voice state is reset before the page
            // opens.
            holder.re_tupian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list_type != 3 && list_type != 6) {
                        MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
                        initCurentVoiceMap();

                        Intent intent = new Intent();
                        intent.putExtra("Instance_name", mData.get(position).getInstance_Name());
                        intent.putExtra("ShortDesc", mData.get(position).getShotDesc());
                        intent.putExtra("InstanceId", mData.get(position).getInstance_Id());
                        intent.putExtra("PicUrl", mData.get(position).getPicUrl());
                        intent.putExtra("Lat", mData.get(position).getLat());
                        intent.putExtra("Lng", mData.get(position).getLng());
                        intent.putExtra("VideoUrl", mData.get(position).getVideoUrl());
                        intent.putExtra("myLat", latitude);
                        intent.putExtra("myLng", longitude);
                        intent.setClass(activity, WebViewActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });

            // The icon and label are reset first because a recycled view may still show another
            // row's pause state; the flag map then decides the final look.
            if (list_type == 1 || list_type == 2 || list_type == 4 || list_type == 5) {
                holder.iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
                holder.tv_bz.setText("播放");

                if (curentVoiceMap.containsKey(position) && curentVoiceMap.get(position)) {
                    holder.iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_z);
                    holder.tv_bz.setText("暂停");
                }
                holder.re_yuyin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Turns the previously tapped row back to the play look before this row
                        // takes over the shared references. Because v is the voice area, the
                        // lookups find this row's own icon and label.
                        if (_iv_yy != null && _tv_bz != null) {
                            _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
                            _tv_bz.setText("播放");
                        }
                        _iv_yy = (ImageView) v.findViewById(R.id.iv_yy);
                        _tv_bz = (TextView) v.findViewById(R.id.tv_bz);
                        _tv_bz.setTag(position);

                        // A voice URL that is null or blank goes to the no-voice branch at the
                        // bottom.
                        if (mData.get(position).getVideoUrl() != null && !mData.get(position).getVideoUrl().trim().equals("")) {
                            // When downLoadVoice returns true, the row only shows the downloading
                            // look and every flag is cleared. Playback starts later in myHandler
                            // once the download reports back, and only if this row is still the
                            // one tagged on _tv_bz.
                            if (MyMediaPlayer.getMyMediaPlayerInstance(activity).downLoadVoice(mData.get(position).getVideoUrl(), myHandler)) {
                                for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()
                                        ) {
                                    if (entry.getValue()) {
                                        entry.setValue(false);
                                    }
                                }
                                MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();

                                _iv_yy.setBackgroundResource(R.mipmap.yy_loading);
                                _tv_bz.setText("下载中");
                                currentPostion = position;
                            } else {
                                // A row other than the last one handled starts playing from the
                                // beginning and becomes the only flagged row.
                                if (currentPostion != position) {
                                    for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()
                                            ) {
                                        if (entry.getValue()) {
                                            entry.setValue(false);
                                        }
                                    }
                                    curentVoiceMap.put(position, true);
                                    _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_z);
                                    _tv_bz.setText("暂停");
                                    MyMediaPlayer.getMyMediaPlayerInstance(activity).startMediaPlayer(mData.get(position).getVideoUrl(), ScenicListAdapter.this);
                                    currentPostion = position;
                                } else {
                                    // For the same row again, the player's state picks the step:
                                    // stop starts it again, start or continueStart pauses it, and
                                    // pause resumes it. A paused row is unflagged, so rebinding
                                    // shows it with the play icon. Any other state changes nothing
                                    // beyond the play look set above.
                                    if (MyMediaPlayer.getMyMediaPlayerInstance(activity).voiceState.equals("stop")) {
                                        for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()
                                                ) {
                                            if (entry.getValue()) {
                                                entry.setValue(false);
                                            }
                                        }
                                        curentVoiceMap.put(position, true);
                                        _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_z);
                                        _tv_bz.setText("暂停");
                                        MyMediaPlayer.getMyMediaPlayerInstance(activity).startMediaPlayer(mData.get(position).getVideoUrl(), ScenicListAdapter.this);
                                        currentPostion = position;
                                    } else if (MyMediaPlayer.getMyMediaPlayerInstance(activity).voiceState.equals("start")) {
                                        for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()
                                                ) {
                                            if (entry.getValue()) {
                                                entry.setValue(false);
                                            }
                                        }
                                        _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
                                        _tv_bz.setText("播放");
                                        MyMediaPlayer.getMyMediaPlayerInstance(activity).pauseMediaPlayer();
                                        currentPostion = position;
                                    } else if (MyMediaPlayer.getMyMediaPlayerInstance(activity).voiceState.equals("pause")) {
                                        for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()
                                                ) {
                                            if (entry.getValue()) {
                                                entry.setValue(false);
                                            }
                                        }
                                        curentVoiceMap.put(position, true);
                                        _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_z);
                                        _tv_bz.setText("暂停");
                                        MyMediaPlayer.getMyMediaPlayerInstance(activity).continueStartMediaPlayer(mData.get(position).getVideoUrl());
                                        currentPostion = position;
                                    } else if (MyMediaPlayer.getMyMediaPlayerInstance(activity).voiceState.equals("continueStart")) {
                                        for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()
                                                ) {
                                            if (entry.getValue()) {
                                                entry.setValue(false);
                                            }
                                        }
                                        _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
                                        _tv_bz.setText("播放");
                                        MyMediaPlayer.getMyMediaPlayerInstance(activity).pauseMediaPlayer();
                                        currentPostion = position;
                                    }

                                }
                            }


                        } else {
                            // With no voice, the player is stopped, every flag is cleared, and the
                            // row keeps the play look set above.
                            MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
                            Toast.makeText(activity, "暂无语音介绍", Toast.LENGTH_SHORT).show();
                            currentPostion = position;
                            for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()
                                    ) {
                                if (entry.getValue()) {
                                    entry.setValue(false);
                                }
                            }
                        }
                    }
                });
            } else {
                // Modes without voice only report that there is none.
                holder.re_yuyin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(activity, "暂无语音介绍", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // 创建ImageLoader配置参数
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)

                    .threadPoolSize(2)

                    .memoryCacheExtraOptions(100, 100) //  内存缓存图片的最大宽高

                    .build();

            // Initialize ImageLoader with configuration.  利用配置参数初始化
            ImageLoader.getInstance().init(config);

            // Empty URIs and failed loads show the same placeholder the row starts with. RGB_565
            // uses two bytes per pixel instead of four.
            options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.mipmap.loading_pic)// uri为空则显示该图片
                    .showImageOnFail(R.mipmap.loading_pic)
                    .cacheInMemory(true)// 缓存在内存中参数
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // 异步加载完成时使用本行的holder
            final ViewHolder itemHolder = holder;
            // The image URL is the "webShared" setting, a slash, and the row's picture path (a null
            // path as ""). The callbacks write to the holder captured for this call, and only while
            // its image view is still tagged with this URL: a reused row carries its new row's URL.
            String picUrl = mData.get(position).getPicUrl() == null ? "" : mData.get(position).getPicUrl();
            String imageUrl = SharedConfiger.getString(activity, "webShared") + "/" + picUrl;
            itemHolder.iv_garden.setTag(imageUrl);
            ImageLoader.getInstance().
                    loadImage(imageUrl, mImageSize, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // A failure restores the placeholder only while the view is still
                            // waiting for this URL.
                            if (imageUri.equals(itemHolder.iv_garden.getTag())) {
                                itemHolder.iv_garden.setImageResource(R.mipmap.loading_pic);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (imageUri.equals(itemHolder.iv_garden.getTag())) {
                                itemHolder.iv_garden.setImageBitmap(loadedImage);
                            }
                            // The bitmap is recorded even when the row has moved on to another
                            // URL, so the caller's map holds every thumbnail that finished
                            // loading.
                            recycleBitmapMap.put(imageUri, loadedImage);
                            Log.d("=======", "loadedImage:" + loadedImage.getHeight() + ":" + loadedImage.getHeight() + ":" + loadedImage.getByteCount());

                        }
                    });



        }
        return convertView;

    }

    /**
     * Returns true only when a file exists at the path. A null path makes the File constructor
     * throw NullPointerException, which is caught here, so it returns false; any other exception
     * from the check also gives false.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (f.exists()) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * 提示当前位置不在园区内、是否导航到园内的Dialog
     */
    public void showDialog(Context context) {
        // Built on the adapter's activity, whatever context is passed. The button listeners
        // dismiss it through the dialog field.
        this.dialog = CMCPSystemDialog.getCMCPSystemDialog(activity, CMCPSystemDialog.DIALOG_STRING, false);
        dialog.setContent("您当前位置不在园区内，是否需要导航到园内？");
        dialog.setTitle_string("提示");
        // Accepting opens the traffic page, then resets the voice state and stops the player, as
        // the other navigating taps do.
        dialog.setRightBtListenerAndValue("好的", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent();
                intent.setClass(activity, TrafficActivity.class);

                activity.startActivity(intent);
                dialog.dismiss();
                initCurentVoiceMap();
                MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();

            }
        });
        // Declining only closes the dialog; nothing else changes.
        dialog.setLeftBtListenerAndValue("不要", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });
        dialog.show();


    }


    /**
     * A no-argument Handler is bound to the looper of the thread that creates the adapter, so
     * messages run there. Case 2 means the download finished: msg.obj is the downloaded voice URL,
     * and it plays only when it is the voice of the row tagged on _tv_bz, the row tapped last.
     * Case -11 means it failed, and msg.obj holds the text to show. Both cases rely on _iv_yy and
     * _tv_bz having been set by a click.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:
                    // msg.obj is converted with toString, so it must not be null.
                    String path = msg.obj.toString();
                    // A finished download for a row the user has since left is ignored. For
                    // example, tap row 2, then tap row 5 before row 2's download ends: the tag
                    // becomes 5, the result for row 2 no longer matches, and nothing plays.
                    if (!path.equals(mData.get((Integer) _tv_bz.getTag()).getVideoUrl())) {
                        break;
                    }
                    for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()
                            ) {
                        if (entry.getValue()) {
                            entry.setValue(false);
                        }
                    }
                    // Flags the tagged row and starts it, just as a same-row tap on a stopped
                    // player would.
                    curentVoiceMap.put((Integer) _tv_bz.getTag(), true);
                    _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_z);
                    _tv_bz.setText("暂停");
                    MyMediaPlayer.getMyMediaPlayerInstance(activity).startMediaPlayer(mData.get((Integer) _tv_bz.getTag()).getVideoUrl(), ScenicListAdapter.this);
                    currentPostion = (Integer) _tv_bz.getTag();
                    break;
                case -11:
                    for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()
                            ) {
                        if (entry.getValue()) {
                            entry.setValue(false);
                        }
                    }
                    _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
                    _tv_bz.setText("播放");
                    // Setting -1 makes the next tap on any row, including this one, start over
                    // instead of toggling the player.
                    currentPostion = -1;
                    MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The player reports its state here, and only stop is handled: every flag is cleared and the
     * last-tapped row returns to the play look. It relies on _iv_yy and _tv_bz being set, which a
     * voice tap does before any start call in this class.
     */
    @Override
    public void myMediaPlayerCompletion(String mediaState) {
        if (mediaState.equals("stop")) {
            if (curentVoiceMap != null) {
                for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()
                        ) {
                    if (entry.getValue()) {
                        entry.setValue(false);
                    }
                }
            }
            _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
            _tv_bz.setText("播放");
        }
    }

    /**
     * Holds one row's views so a recycled view can be rebound without searching again. re_tupian
     * opens the detail page, re_dzq opens the map, and re_yuyin holds the voice controls, whose
     * icon and label are iv_yy and tv_bz.
     */
    final class ViewHolder {

        TextView tv_garden;     //景点名称

        ImageView iv_garden;    //图片资源

        TextView tv_context;   //景点介绍
        TextView tv_distance;   //距离
        LinearLayout linear_jump;//整体点击区域
        RelativeLayout re_tupian, re_dzq, re_yuyin;
        ImageView iv_yy;
        TextView tv_bz;
        /**
         * Dividers that are hidden together with the picture and voice areas in list types 3 and
         * 6.
         */
        View line_1_view, line_2_view;

    }
}
