/*
 * List adapter that turns an array of LeftMenu entries into rows showing an icon, a name and a
 * count. Row views are reused through a holder kept in each view's tag, so the child lookups
 * happen only when a row is first inflated. A null or empty array gives zero rows.
 */
package com.quavemex.miipbase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavemex.miipbase.R;
import com.quavemex.miipbase.entity.LeftMenu;

/**
 * 侧滑菜单填充器
 */
public class LeftMenuAdapter extends BaseAdapter {

	private Context mComtext;
	private LeftMenu[] menuList;

	public LeftMenuAdapter(Context comtext, LeftMenu[] list) {
		super();
		this.mComtext = comtext;
		this.menuList = list;
	}

	@Override
	public int getCount() {

		return menuList == null || menuList.length == 0 ? 0 : menuList.length;
	}

	@Override
	public Object getItem(int position) {

		// A null or empty array yields Integer 0 instead of an entry; a position past the end of
		// the array throws.
		return menuList != null && menuList.length != 0 ? menuList[position] : Integer.valueOf(0);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids are not stable if the array changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		listViewHolder viewHolder;

		// Inflation and lookups happen only when no recycled view is passed in; otherwise the
		// holder is read back from the tag.
		if (convertView == null) {

			viewHolder = new listViewHolder();
			convertView = LayoutInflater.from(mComtext).inflate(R.layout.layout_menu_item, null);
			viewHolder.head_pic = (ImageView) convertView.findViewById(R.id.iv_item_head_pic);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			viewHolder.tv_nume = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(viewHolder);

		} else {

			viewHolder = (listViewHolder) convertView.getTag();
		}

		// An image id of 0 means no icon; INVISIBLE keeps the icon's space so names stay aligned.
		if (menuList[position].getImvId() != 0) {

			viewHolder.head_pic.setImageResource(menuList[position].getImvId());
		} else {

			viewHolder.head_pic.setVisibility(View.INVISIBLE);
		}
		// A null or empty name is shown as an empty string.
		if (menuList[position].getName() != null && !"".equals(menuList[position].getName())) {

			viewHolder.tv_name.setText(menuList[position].getName());
		} else {

			viewHolder.tv_name.setText("");
		}
		// The count text is set only for a non-null, non-empty value; there is no else branch.
		if (menuList[position].getNume() != null && !"".equals(menuList[position].getNume())) {

			viewHolder.tv_nume.setText(menuList[position].getNume());
		} 
		return convertView;
	}

	/**
	 * Caches the three child views of a row so getView does not repeat findViewById on reused
	 * rows.
	 */
	static final class listViewHolder {

		ImageView head_pic;
		TextView tv_name;

		TextView tv_nume;

	}

}
