/*
 * Backs a list of scenic items, and each row shows an item's name, its short description, its
 * distance and a thumbnail. Tapping the gray bar or the picture opens WebViewActivity with the
 * item's details. Tapping the guide button opens MapNavigationActivity when the user's location is
 * inside the park bounds, and otherwise shows a dialog. Tapping the voice button downloads, plays,
 * pauses or resumes the item's audio through the MyMediaPlayer singleton. curentVoiceMap,
 * currentPostion and the last tapped button's views (_iv_yy, _tv_bz) hold the audio state. That
 * state is kept in step by the click handler, by myHandler's download messages and by the player's
 * completion callback.
 */
package com.quavemex.horticulture.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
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
import com.quavemex.horticulture.activity.TrafficActivity;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.IMediaPlayerCompletion;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.amap.MapNavigationActivity;
import com.quavemex.horticulture.amap.MyMediaPlayer;
import com.quavemex.horticulture.entity.Source;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter passes itself to startMediaPlayer, so the player can call back
 * myMediaPlayerCompletion.
 */
public class SubjectListAdapter extends BaseAdapter implements IMediaPlayerCompletion {
    protected Context mContext;
    protected List<Source> mData;
    private LayoutInflater mInflater;
    private Activity activity;
    private CMCPSystemDialog dialog;
    /**
     * Each getView call overwrites this field, so it points at the row being bound only during
     * that call; listeners that run later must use their own captured holder.
     */
    private ViewHolder holder;
    /**
     * Icon of the voice button tapped last. A tap on another row resets it to the play icon before
     * replacing it, and myHandler and myMediaPlayerCompletion update it.
     */
    private ImageView _iv_yy;
    /**
     * Its tag holds the list position of the last tapped row; handler message 2 reads that tag to
     * play that item once a download of its voice finishes.
     */
    private TextView _tv_bz;
    /**
     * The user's position, given to the constructor. It is sent as myLat/myLng to WebViewActivity
     * and tested against the park bounds before navigation.
     */
    private Double latitude=0.0;
    private Double longitude=0.0;
    /**
     * Map owned by the caller; each thumbnail that finishes loading is stored here under its full
     * image URL.
     */
    private Map<String, Bitmap> recycleBitmapMap;
    /**
     * Forwarded unchanged to MapNavigationActivity as the Route_id extra.
     */
    private Integer Route_id;
    /**
     * Position whose voice button was handled last, or -1 for none. The voice click compares it
     * with the tapped position to choose between playing a new item and toggling the current one.
     */
    private int currentPostion = -1;
    // 加载图片
    DisplayImageOptions options;
    // 定义图片的压缩比例
    private ImageSize mImageSize = new ImageSize(40, 40);
    /**
     * 园区范围（高德地图）
     */
   private ComConstant  comConstant=new ComConstant();
    //每个位置的语音是否正在播放
    private  Map<Integer,Boolean> curentVoiceMap=new HashMap<Integer, Boolean>();
    /**
     * Seeds curentVoiceMap with a false entry for each position from 0 to size-1; with a null list
     * the map stays empty.
     */
    public  SubjectListAdapter(Activity activity, Context context, List<Source> data,Integer Route_id, Double latitude,Double longitude,Map<String, Bitmap> recycleBitmapMap) {
        mContext=context;
        this.recycleBitmapMap=recycleBitmapMap;
        this.activity=activity;
        this.latitude=latitude;
        this.longitude=longitude;
        mData=data;
        this.Route_id=Route_id;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载语音图片初始化
        if(mData!=null){
            for(int i=0;i<mData.size();i++){
                curentVoiceMap.put(i, false);
            }
        }
    }

    /**
     * Clears every play flag and sets currentPostion back to -1; the navigation taps call it right
     * after stopping the player. Keys at or past the current list size are kept.
     */
    public  void  initCurentVoiceMap(){
        if(curentVoiceMap!=null&&mData!=null){
            currentPostion = -1;
            for(int i=0;i<mData.size();i++){
                curentVoiceMap.put(i, false);
            }
        }
    }
    @Override
    public int getCount() {
        return mData.size();
    }

    public List<Source> getmData() {
        return mData;
    }

    /**
     * Replaces the list without touching curentVoiceMap or currentPostion; positions that have no
     * key in the map show as not playing in getView.
     */
    public void setmData(List<Source> mData) {
        this.mData = mData;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable across list changes.
        return i;
    }


    /**
     * Binds one row. The click listeners capture position and read mData when tapped, so they see
     * the list as it is at tap time rather than at bind time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        //1,取到item视图
        if (convertView != null&&convertView.getTag()!=null) {
            holder=(ViewHolder) convertView.getTag();
        }else{
            convertView=mInflater.inflate(R.layout.horticulture_activity_scenic_item, null);
            holder=new ViewHolder();
            holder.tv_garden=(TextView) convertView.findViewById(R.id.tv_garden);
            holder.tv_context=(TextView) convertView.findViewById(R.id.tv_garden_context);
            holder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
            holder.iv_garden=(ImageView) convertView.findViewById(R.id.iv_garden);
            holder.linear_jump=(LinearLayout) convertView.findViewById(R.id.linear_jump);
            holder.re_tupian=(RelativeLayout) convertView.findViewById(R.id.re_tupian);
            holder.re_dzq= (RelativeLayout) convertView.findViewById(R.id.re_dzq);
            holder.re_yuyin= (RelativeLayout) convertView.findViewById(R.id.re_yuyin);
            holder.tv_bz= (TextView) convertView.findViewById(R.id.tv_bz);
            holder.iv_yy= (ImageView) convertView.findViewById(R.id.iv_yy);
            convertView.setTag(holder);
        }
        // 图片异步加载完成时使用本行的视图
        final ViewHolder rowHolder = holder;
        //2设置tv_grdren_name
        if(mData!=null&&mData.get(position)!=null&&mData.get(position).getInsmodel()!=null&&mData.get(position).getInsmodel().getInstance_name()!=null){
            holder.tv_garden.setText(mData.get(position).getInsmodel().getInstance_name());
        }else{
            holder.tv_garden.setText("");
        }
        //3设置tv_context
        if (mData!=null&&mData.get(position)!=null&&mData.get(position).getInsmodel()!=null&&mData.get(position).getInsmodel().getShotdesc()!=null){
            holder.tv_context.setText(mData.get(position).getInsmodel().getShotdesc());
        }else{
            holder.tv_context.setText("");
        }
        try{
            //4 设置距离
            if(mData!=null&&mData.get(position)!=null&&mData.get(position).getInsmodel()!=null&&(Double.parseDouble(mData.get(position).getInsmodel().getLana())>10)){
                double distance = mData.get(position).getInsmodel().getDistance();
                // Above 1000 m the value is shown in kilometres, rounded to two decimals and
                // parsed back to a double, which drops trailing zeros: 1500 gives "1.50", which
                // gives 1.5 and the text "1.5千米".
                if (distance>1000){
                    DecimalFormat df = new DecimalFormat("0.00");
                    holder.tv_distance.setText(Double.parseDouble(df.format(distance / 1000))+"千米");
                }else{
                    // Math.ceil returns a double, so 12.3 m is shown as "13.0米".
                    holder.tv_distance.setText(Math.ceil(distance)+"米");
                }
            }else{
                holder.tv_distance.setText("");
            }
        }catch (Exception e){
            holder.tv_distance.setText("");
        }
        //5设置灰色条点击事件
        holder.linear_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is stopped and all play flags are cleared before leaving the list, so
                // no row still shows "暂停" on return.
                MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
                initCurentVoiceMap();
                Intent intent =new Intent();
                intent.putExtra("Instance_name", mData.get(position).getInsmodel().getInstance_name());
                intent.putExtra("ShortDesc", mData.get(position).getInsmodel().getShotdesc());
                intent.putExtra("PicUrl", mData.get(position).getInsmodel().getPicurl());
                intent.putExtra("InstanceId", mData.get(position).getInsmodel().getInstance_id());
                // The Lat extra carries lanb and the Lng extra carries lana.
                intent.putExtra("Lat", mData.get(position).getInsmodel().getLanb());
                intent.putExtra("Lng", mData.get(position).getInsmodel().getLana());
                intent.putExtra("VideoUrl", mData.get(position).getInsmodel().getVideourl());
                intent.putExtra("myLat", latitude);
                intent.putExtra("myLng", longitude);
                intent.setClass(activity, WebViewActivity.class);
                activity.startActivity(intent);
            }
        });
        //6设置底部导航点击事件
        holder.re_dzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the park rectangle from comConstant's two corners and tests the user's
                // stored position against it.
                LatLngBounds latLngBounds=new LatLngBounds.Builder().include(comConstant.westSouth).include(comConstant.eastNorth).build();
                boolean isyby = latLngBounds.contains(new LatLng(latitude, longitude));
                if (!isyby)
                    showDialog(activity);
                else {
                    //跳转导航界面并传值
                    Intent intent =new Intent(activity, MapNavigationActivity.class);
                    intent.putExtra("Route_id", Route_id);
                    // The whole item list goes to the navigation screen as one Gson JSON string.
                    intent.putExtra("SourceList", new Gson().toJson(mData));
                    intent.putExtra("LineName", MapNavigation.lineName);
                    activity.startActivity(intent);
                    //停止播放器
                    MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
                    initCurentVoiceMap();
                }
            }
        });
        //7设定默认语音状态
        holder.iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
        holder.tv_bz.setText("播放");
        // containsKey is checked first because get would return null for a missing key, and
        // unboxing that null would throw.
        if(curentVoiceMap.containsKey(position)&&curentVoiceMap.get(position)){
            holder.iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_z);
            holder.tv_bz.setText("暂停");
        }
        //8设置语音功能
        holder.re_yuyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the previously tapped row's button to the play state before this row's
                // views take over the shared fields.
                if(_iv_yy!=null&&_tv_bz!=null){
                    _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
                    _tv_bz.setText("播放");
                }
                // view is re_yuyin itself, so the icon and label are found only among its
                // children.
                _iv_yy= (ImageView) view.findViewById(R.id.iv_yy);
                _tv_bz= (TextView) view.findViewById(R.id.tv_bz);
                // The position is stored on the label so that myHandler case 2 can tell which row
                // the finished download belongs to.
                _tv_bz.setTag(position);
                // A null or blank voice URL goes to the last branch, which stops playback and
                // shows a toast instead.
                if (mData.get(position).getInsmodel().getVideourl()!=null && !mData.get(position).getInsmodel().getVideourl().trim().equals("")) {
                    //返回true时开始下载资源，否则资源已下载
                    if(MyMediaPlayer.getMyMediaPlayerInstance(activity).downLoadVoice(mData.get(position).getInsmodel().getVideourl(),myHandler)){
                        //初始化恢复默认状态
                        for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()) {
                                    if(entry.getValue()){
                                        entry.setValue(false);
                                    }
                        }
                        //停止当前播放
                        MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
                        _iv_yy.setBackgroundResource(R.mipmap.yy_loading);
                        _tv_bz.setText("下载中");
                        currentPostion =position;
                    }
                    //当前资源已下载
                    else{
                        //切换到其他条目，播放选中资源
                        if(currentPostion!=position){
                            //初始化恢复默认状态
                            for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()) {
                                if(entry.getValue()){
                                    entry.setValue(false);
                                }
                            }
                            curentVoiceMap.put(position,true);
                            _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_z);
                            _tv_bz.setText("暂停");
                            //播放资源
                            MyMediaPlayer.getMyMediaPlayerInstance(activity).startMediaPlayer(mData.get(position).getInsmodel().getVideourl(),SubjectListAdapter.this);
                            currentPostion=position;
                        }
                        //同一条目：根据播放器状态播放、暂停或继续播放
                        else{
                            // For the same row, voiceState chooses the action: "stop" plays from
                            // the start, "start" and "continueStart" pause, and "pause" resumes.
                            // Any other value leaves everything unchanged.
                            if(MyMediaPlayer.getMyMediaPlayerInstance(activity).voiceState.equals("stop")){
                                //初始化恢复默认状态
                                for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()) {
                                    if(entry.getValue()){
                                        entry.setValue(false);
                                    }
                                }
                                curentVoiceMap.put(position,true);
                                _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_z);
                                _tv_bz.setText("暂停");
                                //播放资源
                                MyMediaPlayer.getMyMediaPlayerInstance(activity).startMediaPlayer(mData.get(position).getInsmodel().getVideourl(),SubjectListAdapter.this);
                                currentPostion=position;
                            }else  if(MyMediaPlayer.getMyMediaPlayerInstance(activity).voiceState.equals("start")){
                                //初始化恢复默认状态
                                for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()) {
                                    if(entry.getValue()){
                                        entry.setValue(false);
                                    }
                                }

                                // Pausing clears the flags without setting this position, so a
                                // later rebind of the row shows "播放".
                                _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
                                _tv_bz.setText("播放");
                                //暂停
                                MyMediaPlayer.getMyMediaPlayerInstance(activity).pauseMediaPlayer();
                                currentPostion=position;
                            }else  if(MyMediaPlayer.getMyMediaPlayerInstance(activity).voiceState.equals("pause")){
                                //初始化恢复默认状态
                                for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()) {
                                    if(entry.getValue()){
                                        entry.setValue(false);
                                    }
                                }
                                curentVoiceMap.put(position,true);
                                _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_z);
                                _tv_bz.setText("暂停");
                                //继续播放
                                MyMediaPlayer.getMyMediaPlayerInstance(activity).continueStartMediaPlayer(mData.get(position).getInsmodel().getVideourl());
                                currentPostion=position;
                            }else if(MyMediaPlayer.getMyMediaPlayerInstance(activity).voiceState.equals("continueStart")){
                                //初始化恢复默认状态
                                for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()) {
                                    if(entry.getValue()){
                                        entry.setValue(false);
                                    }
                                }
                                _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
                                _tv_bz.setText("播放");
                                //暂停
                                MyMediaPlayer.getMyMediaPlayerInstance(activity).pauseMediaPlayer();
                                currentPostion=position;
                            }
                        }
                    }
                }
                else {
                    // Stops playback and records this position. The tapped row's own button is not
                    // changed; only the previous row's button was reset above.
                    MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
                    Toast.makeText(activity,"暂无语音介绍",Toast.LENGTH_SHORT).show();
                    currentPostion=position;
                    //初始化恢复默认状态
                    for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()) {
                        if(entry.getValue()){
                            entry.setValue(false);
                        }
                    }
                }
            }
        });
        //9设置左侧图片点击事件
        holder.re_tupian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent();
                intent.putExtra("Instance_name", mData.get(position).getInsmodel().getInstance_name());
                intent.putExtra("ShortDesc", mData.get(position).getInsmodel().getShotdesc());
                intent.putExtra("PicUrl", mData.get(position).getInsmodel().getPicurl());
                intent.putExtra("InstanceId", mData.get(position).getInsmodel().getInstance_id());
                intent.putExtra("Lat",mData.get(position).getInsmodel().getLanb());
                intent.putExtra("Lng",mData.get(position).getInsmodel().getLana());
                intent.putExtra("VideoUrl",mData.get(position).getInsmodel().getVideourl());
                intent.putExtra("myLat",latitude);
                intent.putExtra("myLng",longitude);
                intent.setClass(activity,  WebViewActivity.class);
                activity.startActivity(intent);
                //停止播放器
                MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
                initCurentVoiceMap();
            }
        });
        //10加载图片
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.loading_pic)
                .showImageForEmptyUri(R.mipmap.loading_pic)
                .showImageOnFail(R.mipmap.loading_pic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();// 创建配置过的DisplayImageOptions对象
        // The image URL is the stored "webShared" prefix followed by the item's picurl. The row's
        // image view is tagged with it, so a load that ends after the view was reused for another
        // row leaves that row's picture alone.
        String imageUrl=SharedConfiger.getString(activity,"webShared")+mData.get(position).getInsmodel().getPicurl();
        rowHolder.iv_garden.setTag(imageUrl);
        // loadImage decodes to the 40x40 target in mImageSize and does not bind a view itself, so
        // the listener sets the bitmap by hand.
        ImageLoader.getInstance().loadImage(imageUrl,mImageSize,options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                //加载默认图片
                if(imageUri.equals(rowHolder.iv_garden.getTag())){
                    rowHolder.iv_garden.setImageResource(R.mipmap.loading_pic);
                }
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The bitmap is stored even when the row has since been reused for another URL;
                // only the display is skipped then.
                recycleBitmapMap.put(imageUri,loadedImage);
                if(imageUri.equals(rowHolder.iv_garden.getTag())){
                    rowHolder.iv_garden.setImageBitmap(loadedImage);
                }
            }
        });

        return convertView;
    }


    /**
     * The dialog is kept in a field so both button listeners can dismiss it. "好的" opens
     * TrafficActivity and then stops the player and clears the play flags; "不要" only closes the
     * dialog.
     */
    public void showDialog(Context context) {
        dialog = CMCPSystemDialog.getCMCPSystemDialog(activity,
                CMCPSystemDialog.DIALOG_STRING,false);
        dialog.setContent("您当前位置不在园区内，是否需要导航到园内？");
        dialog.setTitle_string("提示");
        dialog.setRightBtListenerAndValue("好的", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent();
               intent.setClass(activity,TrafficActivity.class );
                activity.startActivity(intent);

                dialog.dismiss();
                //停止播放器
                MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
                initCurentVoiceMap();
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
     * 播放完成时执行的回调函数
     */
    @Override
    public void myMediaPlayerCompletion(String mediaState) {
        // Only the "stop" state is handled. It clears every flag and puts the last tapped button
        // back to "播放"; currentPostion keeps its value.
        if (mediaState.equals("stop")) {
            if(curentVoiceMap!=null){
                //初始化恢复默认状态
                for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()) {
                    if(entry.getValue()){
                        entry.setValue(false);
                    }
                }
            }
            _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
            _tv_bz.setText("播放");
        }
    }

    /**
     * Passed to downLoadVoice. what == -11 reports a failed download with its text in msg.obj, and
     * what == 2 reports a finished download with its URL in msg.obj.
     */
    Handler  myHandler=new Handler(){
        //接收到消息后处理
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // On failure the button and flags are reset and currentPostion becomes -1, so the
                // next tap on that row is handled as a new row and calls downLoadVoice again.
                case -11:
                        //初始化恢复默认状态
                        for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()) {
                            if(entry.getValue()){
                                entry.setValue(false);
                            }
                        }
                        _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_b);
                        _tv_bz.setText("播放");
                        currentPostion = -1;
                        MyMediaPlayer.getMyMediaPlayerInstance(activity).stopMediaPlayer();
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Download finished: msg.obj is the downloaded voice URL. It plays only when it is
                // the voice of the row last tapped, read from the label's tag; a tap on another row
                // since then has stopped or replaced it.
                case 2:
                        // Example: tap row 3, whose download starts and which is tagged 3. Then
                        // tap row 5, whose voice is already downloaded and plays, and the tag
                        // becomes 5. When row 3's message arrives, its URL differs from row 5's,
                        // so the message is ignored.
                        if(!msg.obj.toString().equals(mData.get((Integer) _tv_bz.getTag()).getInsmodel().getVideourl())){
                            break;
                        }
                        //初始化恢复默认状态
                        for (Map.Entry<Integer, Boolean> entry : curentVoiceMap.entrySet()) {
                            if(entry.getValue()){
                                entry.setValue(false);
                            }
                        }
                        // Marks the tagged row as playing and starts the voice from the start,
                        // with this adapter as the completion listener.
                        curentVoiceMap.put((Integer)_tv_bz.getTag(),true);
                        _iv_yy.setBackgroundResource(R.mipmap.yy_icon_s_z);
                        _tv_bz.setText("暂停");
                        //播放资源
                        MyMediaPlayer.getMyMediaPlayerInstance(activity).startMediaPlayer(mData.get((Integer) _tv_bz.getTag()).getInsmodel().getVideourl(),SubjectListAdapter.this);
                        currentPostion=(Integer) _tv_bz.getTag();
                    break;
                default:
                    break;
            }
            // Passed on to the base Handler after every message, including ignored ones.
            super.handleMessage(msg);
        }
    };


    /**
     * Holds the view references of one inflated row; it is stored as the row view's tag so
     * recycled rows skip findViewById.
     */
    class ViewHolder{
        TextView tv_garden;
        TextView tv_context;
        TextView tv_distance;
        ImageView iv_garden;
        LinearLayout linear_jump;
        RelativeLayout re_tupian;
        RelativeLayout re_dzq;
        RelativeLayout re_yuyin;
        TextView tv_bz;
        ImageView iv_yy;
    }

}
