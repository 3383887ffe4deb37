/*
 * Holds the menu entries in leftMenus and shows them in a ListView. Entries come from a Parcelable
 * array in the arguments, or later through the Handler returned by getHandler. A click either lets
 * the host FragmentBaseActivity handle that position itself or switches to the entry's fragment.
 */
package com.quavemex.miipbase.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavemex.miipbase.R;
import com.quavemex.miipbase.activity.FragmentBaseActivity;
import com.quavemex.miipbase.adapter.LeftMenuAdapter;
import com.quavemex.miipbase.entity.LeftMenu;

import java.util.Arrays;

/**
 * 侧滑菜单: the list of LeftMenu items, from the "bundle" argument or a what = 1 message.
 */
public class LeftFragment extends Fragment implements AdapterView.OnItemClickListener {
	private LeftMenu[] leftMenus;
	private ListView listView;

	/**
	 * Bound to the main looper, so a message sent from any thread updates the list on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// msg.obj must be a LeftMenu[], otherwise this cast throws.
				leftMenus = (LeftMenu[]) msg.obj;
				// Before onCreateView the list is null, so the array is only stored here and shown
				// once the view exists.
				setAdapter();
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_menu, container, false);
		listView = (ListView) view.findViewById(R.id.lv_fragment);
		listView.setOnItemClickListener(this);
		// Parcelled entries carry no fragment, so the message's array is preferred when it came first.
		if (leftMenus == null && getArguments() != null) {
			Parcelable[] p = getArguments().getParcelableArray("bundle");
			if (p != null) {
				// Copies into a LeftMenu[]; an element of any other type throws
				// ArrayStoreException.
				leftMenus = Arrays.copyOf(p, p.length, LeftMenu[].class);
			}
		}
		setAdapter();
		return view;
	}

	private void setAdapter() {
		if (listView != null) {
			listView.setAdapter(new LeftMenuAdapter(getActivity(), leftMenus));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The host activity must be a FragmentBaseActivity, otherwise this cast throws.
		FragmentBaseActivity activity = (FragmentBaseActivity) getActivity();
		// Positions index leftMenus directly, because the list has no header rows.
		LeftMenu menu = leftMenus[position];
		if (menu.isCustomOnItemClike()) {
			activity.setOnItemClick(position);
		} else {
			activity.switchFragment(menu.getFragment(), menu.getName());
		}
	}
}
