/*
 * Builds the footprint timeline rows from a list of Source items. getView inflates a row for each
 * position and fills in the title, description and a two-line date. It adds a thumbnail when a
 * picture path is present, hides view_1 on the first row and hides view_2 on the last. setImage
 * creates the ImageView, configures the ImageLoader and loads the picture from the stored
 * "webShared" prefix plus the item's path.
 */
package com.quavemex.horticulture.mytrack;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.entity.Source;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: TimelineAdapter
 * @Description:我的足迹适配器
 */
public class TimelineAdapter extends BaseAdapter {
	
	/**
	 * Holds the caller's list by reference, so the adapter and TimeLineActivity index the same
	 * list.
	 */
	private List<Source> listSource;
	private LayoutInflater inflater;
	private Context context;
	
	public TimelineAdapter(Context context,List<Source> list) {
		this.context=context;
		this.listSource=list;
	}

	@Override
	public int getCount() {
		return listSource.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Source at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		try {
			// Inflates a new row on every call; the passed-in convertView is replaced, not reused.
			inflater=LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.timeline_item,null);
			viewHolder=new ViewHolder();
			viewHolder.timeline_title_tv=(TextView) convertView.findViewById(R.id.timeline_title_tv);//标题
			viewHolder.view_1=(View)convertView.findViewById(R.id.view_1);
			viewHolder.view_2=(View)convertView.findViewById(R.id.view_2);
			viewHolder.pic_lin=(LinearLayout)convertView.findViewById(R.id.pic_lin);
			viewHolder.time_tv=(TextView) convertView.findViewById(R.id.time_tv);//日期时间
			viewHolder.timeline_content_tv=(TextView) convertView.findViewById(R.id.timeline_content_tv);//内容

			viewHolder.timeline_content_tv.setMaxLines(5);

			Source source=listSource.get(position);
			String content="";
			if(source.getDatetime()!=null){
				content=source.getDatetime();
			}else {
				content="";
			}
			// A value longer than 10 characters is split after character 10 and the character at
			// index 10 is dropped. For example, "YYYY-MM-DD hh:mm" becomes "YYYY-MM-DD", a line
			// break, then "hh:mm". An 11-character value ends with an empty second line.
			if(!content.equals("")) {
				if(content.length()>10) {
					content = content.substring(0,10)+"\n"+ content.substring(11);
				}
			}
			viewHolder.time_tv.setText(content);
			viewHolder.timeline_title_tv.setText(source.getInstancename());//获得标题
			viewHolder.timeline_content_tv.setText(source.getShotdesc());//获取简介
			// A null or blank picture path adds no image.
			if(source.getPicurl()!=null && !source.getPicurl().trim().equals("")){//有图片时显示
				setImage(viewHolder.pic_lin,source.getPicurl());
			}
			// INVISIBLE keeps the view's space; in a one-row list, both view_1 and view_2 are
			// hidden.
			if (position == 0) {
				viewHolder.view_1.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.view_1.setVisibility(View.VISIBLE);
			}

			if (listSource != null && position == listSource.size() - 1) {
				viewHolder.view_2.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.view_2.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}

		// If an exception was caught, the row is returned only as far as it had been filled.
		return convertView;
	}
	
	static class ViewHolder {
		public TextView timeline_title_tv;//标题
		public View view_1;//视图
		public View view_2;
		public LinearLayout pic_lin;
		public TextView time_tv;//日期时间
		public TextView timeline_content_tv;//内容
	}
	/**
	 * The 200x150 layout size is in pixels. The picture is requested at 40x40 and set on this
	 * ImageView when loading completes.
	 */
	private void setImage(final LinearLayout pearentLin,String picurl){
		final ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(200,150);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setPadding(5, 5, 5, 5);
        pearentLin.addView(imageView);
        ImageSize mImageSize=new ImageSize(40,40);
        //得到ImageLoader的实例(使用的单例模式)
        //配置图片加载
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(2)
                .memoryCacheExtraOptions(100, 100)
                .build();
        //初始化
        ImageLoader.getInstance().init(config);
        // Rebuilt on every call and stored in the options field.
        options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.loading_pic)
                .showImageForEmptyUri(R.mipmap.loading_pic)
                .showImageOnFail(R.mipmap.loading_pic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The URL is the "webShared" preference string followed directly by picurl.
        ImageLoader.getInstance().loadImage(SharedConfiger.getString(context,"webShared")+picurl, mImageSize, options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
                Log.d("=======","loadedImage:"+loadedImage.getHeight()+":"+loadedImage.getHeight());
            }});
	}
	/**
	 * Overwritten each time setImage runs.
	 */
	DisplayImageOptions  options;
    AnimateFirstDisplayListener    animateFirstListener;
    /*
     * 加载动画实现类
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so one list is shared by every listener and thread. It only
         * grows, so each URI fades in for 500 ms the first time it loads and never again.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
