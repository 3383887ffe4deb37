/*
 * Binds a list of saved Source entries to rows with name, short description, date and a picture,
 * and opens WebViewActivity with the entry's details when a row's jump area is tapped. getView
 * reuses row views through a ViewHolder kept as the view tag, fills the texts, then asks
 * ImageLoader for the picture at the "webShared" address plus the entry's picture path. Loaded
 * bitmaps are written into the caller's recycleBitmapMap keyed by URL. mData is the caller's list
 * and is changed in place by clearListItem and addListItem; the list redraws only after
 * notifyDataSetChanged is called.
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
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.entity.Source;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Map;

/**
 *      列表适配器
 * 
 */

public class CollectListAdapter extends BaseAdapter {

	private Activity activity;				//Activity	
	protected List<Source> mData;			//数据源	
	protected Context mContext;				//上下文
	private LayoutInflater mInflater;		//LayoutInflater
	/**
	 * Holder of the row most recently bound by getView; shared across calls, so code running later
	 * copies it instead of reading this field.
	 */
	private ViewHolder holder;				//控件类 
	
	private Double latitude = 0.0,longitude = 0.0,lat,lon;
	private Object id;
	private Integer list_type = 0;
	
	/**
	 * Target size handed to loadImage for every row picture.
	 */
	private ImageSize mImageSize = new ImageSize(40,40);//加载图片大小
	DisplayImageOptions options;
	
	/**
	 * Owned by the caller; each loaded picture is put here under its full URL, replacing any
	 * earlier entry for the same URL.
	 */
	private Map<String, Bitmap> recycleBitmapMap;			//图片加载
	
	
	public CollectListAdapter(Activity activity,Context context, List<Source> list, Map<String, Bitmap> recycleBitmapMap) {
		
		this.mContext = context;
		this.activity = activity;
		this.mData    = list;
		this.recycleBitmapMap = recycleBitmapMap;

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<Source> getmData() {
		return mData;
	}
	public void setmData(List<Source> mData) {
		this.mData = mData;
	}
	/**
	 * Empties and extends the very list the caller passed in, so the caller sees these changes
	 * too.
	 */
	public void clearListItem() {
		mData.clear();
	}
	public void addListItem(List<Source> listItem) {
		mData.addAll(listItem);
	}
	@Override
	public int getCount() {
		return mData.size();
	}
	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}
	@Override
	public long getItemId(int i) {
		// Position doubles as id, which only holds while the list order stays the same.
		return i;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
        // A convertView without a tag is inflated fresh, as on the first use of each row view.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
        	convertView = mInflater.inflate(R.layout.horticulture_activity_scenic_collect_item, null);

        	holder=new ViewHolder();
    		holder.tv_garden   = (TextView) convertView.findViewById(R.id.tv_garden);
    		holder.tv_context  = (TextView) convertView.findViewById(R.id.tv_garden_context);
    		holder.tv_date     = (TextView) convertView.findViewById(R.id.tv_date);
    		holder.iv_garden   = (ImageView) convertView.findViewById(R.id.iv_garden);
    		holder.linear_jump = (LinearLayout) convertView.findViewById(R.id.linear_jump);
    		
            convertView.setTag(holder);
        }
		
		final Source source = mData.get(position);
		
		holder.tv_garden.setText(source.getInstancename());
		holder.tv_context.setText(source.getShotdesc());
		holder.tv_date.setText(source.getDatetime());
		
		// A new listener on every binding captures this position's source, so a reused row view
		// opens the entry it currently shows.
		holder.linear_jump.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
	    		// The entry's name, description, id, picture and video paths travel as extras
	    		// under these keys, which the receiving activity must read with the same spelling.
	    		intent.putExtra("Instance_name",source.getInstancename());
				intent.putExtra("ShortDesc",source.getShotdesc());
				intent.putExtra("InstanceId",source.getInstanceid());
				intent.putExtra("PicUrl",source.getPicurl());
				intent.putExtra("VideoUrl",source.getVideourl());
	    		intent.setClass(activity, WebViewActivity.class);
	    		activity.startActivity(intent);
			}
		});
		
		// 使用ImageLoader显示网络图片
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(activity)
				.threadPoolSize(2)
				.memoryCacheExtraOptions(100,100)
				.build();

		ImageLoader.getInstance().init(config);
		
		// An empty URI or a failed load shows the loading_pic placeholder; results are cached both
		// in memory and on disk.
		options = new DisplayImageOptions
				.Builder()
				.showImageForEmptyUri(R.mipmap.loading_pic)
				.showImageOnFail(R.mipmap.loading_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		// the load finishes later, so keep this row's holder, and tag its image view with the URL:
		// once the view is reused for another row, this load no longer draws on it
		final ViewHolder itemHolder = holder;
		// The picture path is appended after a slash, so with "webShared" stored as A and a path
		// p.jpg the request is A/p.jpg.
		String imageUrl = SharedConfiger.getString(activity, "webShared") + "/" + source.getPicurl();
		itemHolder.iv_garden.setTag(imageUrl);
		ImageLoader.getInstance().loadImage(imageUrl, mImageSize, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				if (imageUri.equals(itemHolder.iv_garden.getTag())) {
					itemHolder.iv_garden.setImageResource(R.mipmap.loading_pic);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				super.onLoadingComplete(imageUri,view, loadedImage);

				if (imageUri.equals(itemHolder.iv_garden.getTag())) {
					itemHolder.iv_garden.setImageBitmap(loadedImage);
				}
				// Stored whether or not the row still shows this URL, so the map gathers every
				// picture that finished loading.
				recycleBitmapMap.put(imageUri,loadedImage);
				Log.d("=======", "loadedImage:" + loadedImage.getHeight() + ":" + loadedImage.getHeight() + ":" + loadedImage.getByteCount());
			}

		});
		
		return convertView;
	}
	
	
	/**
	 * Message 2 hides and message 5 shows the iv_yy_z view of the most recently bound row; other
	 * codes are ignored.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				
				holder.iv_yy_z.setVisibility(View.INVISIBLE);
				
				break;
			case 5:
				
				holder.iv_yy_z.setVisibility(View.VISIBLE);
				
				break;
		
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	final class ViewHolder {
		
		private TextView tv_garden;
		private TextView tv_context;
		private TextView tv_date;
		private ImageView iv_garden;
		private ImageView iv_yy_z;
		private LinearLayout linear_jump;
		
	}
	
}
