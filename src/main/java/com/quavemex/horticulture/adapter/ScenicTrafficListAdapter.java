/*
 * Binds attraction rows from T_Instance records, each with name, short description, a distance
 * label and a navigation button. The user position given to the constructor is tested against the
 * park box from ComConstant when the button is tapped. Inside, the record's coordinates go into
 * MapNavigation's static Lat and Lng before that screen starts; outside, showDialog offers to open
 * TrafficActivity instead. The data list may be null, and the adapter then shows zero rows.
 */
package com.quavemex.horticulture.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.activity.TrafficActivity;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.miip.table.T_Instance;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;

import java.text.DecimalFormat;
import java.util.List;

/***
 *          景点交通列表适配器
 * 
 * */
public class ScenicTrafficListAdapter extends BaseAdapter {

	private Activity activity;						//Activity	
	protected List<T_Instance> mData;				//数据源	
	private LayoutInflater mInflater;				//LayoutInflater
	private ViewHolder holder;						//控件类 
	/**
	 * Fixed when the adapter is made; no setter changes it, so a new position needs a new adapter.
	 */
	private Double latitude = 0.0,longitude = 0.0;
	
	private CMCPSystemDialog dialog;				//弹出框
	
	private ComConstant comConstant = new ComConstant();
	
	public ScenicTrafficListAdapter(Activity activity,Context context, List<T_Instance> list, Double lat,Double lng) {
		this.activity  = activity;
		this.mData = list;
		this.latitude = lat;
		this.longitude = lng;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public List<T_Instance> getmData() {
		return mData;
	}
	public void setmData(List<T_Instance> mData) {
		this.mData = mData;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before data arrives.
		return mData != null ? mData.size(): 0;
	}
	public void clearListItem() {
		if(mData != null){
			mData.clear();
		}
	}
	@Override
	public Object getItem(int i) {
		return mData != null ? mData.get(i) : null;
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        
		// With a null list convertView comes back unchanged, which may itself be null.
		if(mData != null){
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.horticulture_activity_traffic_scenic_item, null);
				holder=new ViewHolder();
				holder.tv_garden   = (TextView) convertView.findViewById(R.id.tv_garden);
				holder.tv_context  = (TextView) convertView.findViewById(R.id.tv_garden_context);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.iv_garden   = (ImageView) convertView.findViewById(R.id.iv_garden);
				holder.linear_jump = (LinearLayout) convertView.findViewById(R.id.linear_jump);
				holder.re_dzq      = (RelativeLayout) convertView.findViewById(R.id.re_dzq);
				convertView.setTag(holder);
			}

			holder.tv_garden.setText(mData.get(position).getInstance_Name());
			holder.tv_context.setText(mData.get(position).getShotDesc());
			
			// The captured index is read only at tap time, so the button targets whatever record
			// sits at that index then.
			holder.re_dzq.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The box spans the southwest and northeast corners; the point tested is the
					// constructor's user position, not the row's record, so every row gives the
					// same answer.
					LatLngBounds bounds  = new LatLngBounds.Builder()
														   .include(comConstant.westSouth)
														   .include(comConstant.eastNorth).build();
					
					boolean isyby = bounds.contains(new LatLng(latitude,longitude));
					
					if(isyby == false){
						showDialog(activity);
					}else{
						// Coordinates pass through static fields, not intent extras; the extra
						// only tells MapNavigation which screen sent the user.
						MapNavigation.Lat = mData.get(position).getLat();
						MapNavigation.Lng = mData.get(position).getLng();
						Intent intent = new Intent(activity,MapNavigation.class);
						intent.putExtra("ListTrafficFragMent", "ListTrafficFragMent");
						activity.startActivity(intent);
					}
				}
			});
			
			// Distances are taken as metres. 1534.567 is over 1000, becomes 1.534567, formats to
			// "1.53" and shows "1.53千米"; 2000 shows "2.0千米" because parsing drops the trailing
			// zero. 523.2 is rounded up and shows "524.0米", and exactly 1000 shows "1000.0米". Zero
			// or less leaves the label empty.
			if(mData.get(position).getDistance() > 0){
				double distance = mData.get(position).getDistance();
				DecimalFormat df = new DecimalFormat("0.00");
				if(distance > 1000){
					holder.tv_distance.setText(Double.parseDouble(df.format(distance/1000)) + "千米");
				}else{
					holder.tv_distance.setText(Math.ceil(distance) + "米");
				}
			}else{
				holder.tv_distance.setText("");
			}
		}

		return convertView;
	}
	
	/**
	 * Two-button prompt: the right button opens TrafficActivity and closes the dialog, the left
	 * one only closes it. Each call builds a new dialog and stores it in the field both listeners
	 * dismiss.
	 */
	public void showDialog(final Context context){
		dialog = CMCPSystemDialog.getCMCPSystemDialog(activity, CMCPSystemDialog.DIALOG_STRING, false);
		dialog.setContent("您当前位置不在园区内，是否需要导航到园内？");
		dialog.setTitle_string("提示");
		dialog.setRightBtListenerAndValue("好的", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(activity, TrafficActivity.class);
				activity.startActivity(intent);
				dialog.dismiss();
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
	
	final class ViewHolder {
		TextView  tv_garden;
		TextView  tv_context;
		TextView  tv_distance;
		ImageView iv_garden;
		LinearLayout linear_jump;
		RelativeLayout re_dzq;
	}
	
}
