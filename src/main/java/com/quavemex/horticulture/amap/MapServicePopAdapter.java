/*
 * Feeds a list or grid with a fixed set of eleven service-facility entries, each a label paired
 * with an icon resource. getView inflates the service_item layout, or reuses a recycled row
 * through the holder stored in its tag, then sets that position's label text and icon background.
 */
package com.quavemex.horticulture.amap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavemex.horticulture.R;

/**
 * 地图服务设施弹窗adapter
 */

public class MapServicePopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	StaggeredGridViewHolder holder;
	Context mContext;
	/**
	 * Parallel to servicePic: entry i here is shown with icon i there, so both arrays must keep
	 * the same order and length, since getCount is taken from this one.
	 */
	String[] serviceName = {"医疗点","失物招领","走失儿童","问询",
			"志愿者服务点","母婴室","卫生间","无障碍设施","游客中心","租赁","行李寄存"};
	int[] servicePic = {R.mipmap.aid_icon,R.mipmap.lost_icon,R.mipmap.lost_child_icon,
			R.mipmap.enquery_icon,R.mipmap.volunteers_icon,R.mipmap.baby_care_icon,
			R.mipmap.toilet_icon,R.mipmap.barrier_free_icon,R.mipmap.service_icon,
			R.mipmap.rent_icon,R.mipmap.luggage_icon};
	public MapServicePopAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public int getCount() {
		return serviceName.length;
	}

	public Object getItem(int position) {
		return serviceName[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view without a holder tag is inflated afresh, so the cast below never meets a
		// missing tag.
		if(convertView==null||convertView.getTag()==null){
			convertView=mInflater.inflate(R.layout.service_item, null);
			holder=new StaggeredGridViewHolder();
			holder.name_item_tv=(TextView) convertView.findViewById(R.id.name_item_tv);
			holder.service_pic_view=(View) convertView.findViewById(R.id.service_pic_view);
			convertView.setTag(holder);
		}else{
			holder=(StaggeredGridViewHolder) convertView.getTag();
		}
		holder.name_item_tv.setText(serviceName[position]);
		holder.service_pic_view.setBackgroundResource(servicePic[position]);

		return convertView;
	}

	class StaggeredGridViewHolder {
		TextView name_item_tv;
		View service_pic_view;
	}

}
