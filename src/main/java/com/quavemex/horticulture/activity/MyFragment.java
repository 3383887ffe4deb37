/*
 * Shows the personal-centre page inside the MapNavigation host. The favourites and track entries
 * need a network connection and a stored login, and they open the login screen when no login is
 * stored. Logging out clears the stored credentials and switches the host back to the home
 * fragment. While visible, the host's shared title shows the stored login name, or the default
 * title when there is none.
 */
package com.quavemex.horticulture.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.ComConstant;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.login.LoginActivity;
import com.quavemex.horticulture.mytrack.TimeLineActivity;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miipbase.activity.FragmentBaseActivity;
import com.quavemex.miipbase.fragment.BaseFragment;

public class MyFragment extends BaseFragment {

	public static boolean canLongin = false;

	HorticultureApplication YBYApp;
	TextView track_tv, collect_tv, exit_tv;

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal, container, false);

		((MapNavigation) getActivity()).hindSearch_iv(View.GONE);
		// The host's search icon is hidden whenever this view is built.
		YBYApp = (HorticultureApplication) getActivity().getApplication();
		((MapNavigation) getActivity()).hindSearch_iv(View.GONE);
		findView(view);
		onclick();
		return view;
	}

	private void toLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	private void findView(View view) {
		collect_tv = (TextView) view.findViewById(R.id.collect_tv);
		track_tv = (TextView) view.findViewById(R.id.track_tv);
		exit_tv = (TextView) view.findViewById(R.id.exit_tv);
	}

	private void onclick() {
		collect_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The network check comes first, so an offline user gets a toast even when logged
				// in.
				if (!YBYApp.netWorkUtil.isNetworkConnected()) {
					Toast.makeText(getActivity(),
							new ComConstant().noNetwork, Toast.LENGTH_SHORT)
							.show();
				} else {
					String token = SharedConfiger.getString(getActivity(),
							new ComConstant().token);
					// Logged in means a non-null, non-empty token and a stored userId above 0.
					// Because the userId read defaults to 0, a missing key counts as logged out.
					if (token != null && !token.equals("")
							&& SharedConfiger.getLongValue(getActivity(),
									"userId", 0L) > 0L) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								CollectActivity.class);
						getActivity().startActivity(intent);
					} else {
						toLogin();
					}
				}
			}

		});
		track_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same network-then-login check as the favourites entry; only the target screen
				// differs.
				if (!YBYApp.netWorkUtil.isNetworkConnected()) {
					Toast.makeText(getActivity(),
							new ComConstant().noNetwork, Toast.LENGTH_SHORT)
							.show();
				} else {
					String token = SharedConfiger.getString(getActivity(),
							new ComConstant().token);
					if (token != null && !token.equals("")
							&& SharedConfiger.getLongValue(getActivity(),
									"userId", 0L) > 0L) {
						Intent intent = new Intent(getActivity(),
								TimeLineActivity.class);
						startActivity(intent);
					} else {
						toLogin();
					}
				}
			}
		});
		exit_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clears the token held in memory and the stored token, userId and login name
				// before handing the host back to the home page.
				YBYApp.qxtExchange.setToken("");
				SharedConfiger.saveString(getActivity(),
						new ComConstant().token, "");
				SharedConfiger.saveLongValue(getActivity(), "userId", 0L);
				SharedConfiger.saveString(getActivity(),
						new ComConstant().loginName, "");
				((FragmentBaseActivity) getActivity())
						.switchConent(new HomeFragment(), "首页");
				((FragmentBaseActivity) getActivity()).showContent();
			}
		});

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each show or hide resets the shared title to the default text and hides the search icon.
		// Only when shown is the title then replaced by the login name, ellipsized in the middle.
		showContent();
		((MapNavigation) getActivity()).hindSearch_iv(View.GONE);
		((TextView) getActivity().findViewById(R.id.topTv)).setText("个人中心");
		if (!hidden) {
			String loginName = SharedConfiger.getString(getActivity(),
					new ComConstant().loginName);

			if (loginName != null && loginName.length() > 0) {
				((TextView) getActivity().findViewById(R.id.topTv))
						.setText(loginName);
				((TextView) getActivity().findViewById(R.id.topTv))
						.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			} else {
				((TextView) getActivity().findViewById(R.id.topTv))
						.setText("个人中心");
			}
		}
	}

	@Override
	public void onResume() {

		// The title view belongs to the host and is shared by its fragments, so it is changed only
		// while the host reports this fragment as its current content.
		if (((MapNavigation) getActivity()).getmContent() instanceof MyFragment) {
			String loginName = SharedConfiger.getString(getActivity(),
					new ComConstant().loginName);

			if (loginName != null && loginName.length() > 0) {
				((TextView) getActivity().findViewById(R.id.topTv))
						.setText(loginName);
				((TextView) getActivity().findViewById(R.id.topTv))
						.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			} else {
				((TextView) getActivity().findViewById(R.id.topTv))
						.setText("个人中心");
			}
		}
		super.onResume();
	}
}
