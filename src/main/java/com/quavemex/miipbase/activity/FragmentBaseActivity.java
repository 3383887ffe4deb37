/*
 * Hosts a left sliding menu and a main area that switches between a fragment frame, a plain view
 * container and an error panel. onCreate sets the layout, looks up the views, wires the retry and
 * top buttons, builds the menu from the static leftMenudata array and, when that array is
 * non-empty, shows the first entry's fragment. Every fragment switch goes through
 * showOrHideFragment, which hides the previous fragment instead of replacing it, so fragments keep
 * their state between switches. currentFragment is saved in onSaveInstanceState and restored in
 * initSlidingMenu under the same key.
 */
package com.quavemex.miipbase.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavemex.miipbase.R;
import com.quavemex.miipbase.entity.LeftMenu;
import com.quavemex.miipbase.fragment.BaseFragment;
import com.quavemex.miipbase.fragment.LeftFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class FragmentBaseActivity extends SlidingFragmentActivity implements FragmentOnItemClick, View.OnClickListener {
	private BaseFragment currentFragment;

	/**
	 * Static, so it is shared by every instance and must be set through setLeftMenudata before the
	 * activity is created for the menu and first fragment to use it.
	 */
	public static LeftMenu[] leftMenudata;

	private View showErrorPage;

	public Button refreshButton;

	private ImageView topButton;

	private TextView titleTextView;

	private View content_frame;

	public LinearLayout content;

	private TextView tv_no_net_work ;

	public static LeftMenu[] getLeftMenudata() {
		return leftMenudata;
	}

	public static void setLeftMenudata(LeftMenu[] leftMenudata) {
		FragmentBaseActivity.leftMenudata = leftMenudata;
	}

	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}
	@Deprecated
	public BaseFragment getmContent() {
		return currentFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The layout must contain every id looked up below; the lookups come before
		// setRefreshButtonClick because that method uses refreshButton.
		setContentView(R.layout.fragment_base_activity);
		topButton = (ImageView) findViewById(R.id.topButton);
		topButton.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.topTv);
		content_frame = findViewById(R.id.content_frame);
		content = (LinearLayout) findViewById(R.id.content);
		showErrorPage = (View) findViewById(R.id.error_page);
		refreshButton = (Button) findViewById(R.id.imbt_refresh);
		tv_no_net_work = (TextView) findViewById(R.id.tv_no_net_work);
		setRefreshButtonClick();
		// Runs before the first switch because it restores currentFragment; after a recreate that
		// fragment is non-null, so the first entry's fragment is added or shown while the restored
		// one is hidden.
		initSlidingMenu(savedInstanceState);
		Log.d("bg", "onCreate");
		// With a null or empty array no fragment is switched in and the area visibility stays as
		// the layout defines it.
		if (leftMenudata != null && leftMenudata.length != 0) {
			Log.d("bg", "onCreate switchFragment");
			LeftMenu leftmenu = leftMenudata[0];
			switchFragment(leftMenudata[0].getFragment(), leftmenu.getName());
		}

	}
	/**
	 * 
	 * 切换至普通layout
	 * @deprecated 使用{@link #showActivity(View)}来替代
	 * 
	 */
	@Deprecated
	public void setContent(View view) {
		if (view != null) {
			content.addView(view);
		}
		content.setVisibility(View.VISIBLE);
		content_frame.setVisibility(View.GONE);
		showErrorPage.setVisibility(View.GONE);
	}
	
	/**
	 * 切换至普通layout
	 * @param view 需要切换的Activity的视图
	 */
	public void showActivity(View view){
		// Views are appended, so earlier views passed here remain in content.
		if (view != null) {
			content.addView(view);
		}
		content.setVisibility(View.VISIBLE);
		content_frame.setVisibility(View.GONE);
		showErrorPage.setVisibility(View.GONE);
	}

	/**
	 * 切换至fragment布局
	 */
	public void showFragmentLayout() {

		content.setVisibility(View.GONE);
		content_frame.setVisibility(View.VISIBLE);
		showErrorPage.setVisibility(View.GONE);
	}

	/**
	 * 判断网络是否连接
	 */
	public boolean isConnectInternet() {

		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) // 注意，这个判断一定要的哦，要不然会出错
		{
			return networkInfo.isAvailable();
		}
		return false;
	}

	public void refresh() {

	}

	public void setRefreshButtonClick() {
		// Requires refreshButton to be assigned, which onCreate does just before calling this.
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isConnectInternet() && getCurrentFragment() != null) {
					// Calls the current fragment's refresh, not this activity's refresh(), and
					// only when a network is present and a fragment has been switched in.
					getCurrentFragment().refresh();
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 初始化侧滑界面
	private void initSlidingMenu(Bundle savedInstanceState) {

		// Key mContent matches the one written in onSaveInstanceState.
		if (savedInstanceState != null)
			currentFragment = (BaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		// 侧滑布局有关
		setBehindContentView(R.layout.menu_frame_left);
		LeftFragment leftMenu = new LeftFragment();
		Bundle bd = new Bundle();
		// The LeftMenu entries travel as a Parcelable array under the key bundle.
		bd.putParcelableArray("bundle", leftMenudata);
		leftMenu.setArguments(bd);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftMenu).commit();
		// The same array is also sent to the menu fragment's handler as message code 1.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = leftMenudata;
		Log.d("fragmentBaseActivity", "-fragmentBaseActivity-------" + msg.obj);
		leftMenu.getHandler().sendMessage(msg);
		SlidingMenu sm = getSlidingMenu();
		// Left mode with no shadow drawable; a behind scroll scale of 0 keeps the menu still while
		// the content slides.
		sm.setMode(SlidingMenu.LEFT);

		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(null);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setBehindScrollScale(0.0f);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 没有切换过 fragment 时不保存
		if (this.currentFragment != null) {
			// Only a fragment that has been switched in is stored, so a restore before any switch
			// finds nothing.
			getSupportFragmentManager().putFragment(outState, "mContent", this.currentFragment);
		}
	}
	
	/**
	 * 切换主视图
	 * @param fragment
	 * @param title
	 * @deprecated 使用{@link #switchFragment(BaseFragment, String)}来替代
	 */
	@Deprecated
	public void switchConent(BaseFragment fragment, String title) {
		if (fragment != null) {
			showOrHideFragment(fragment, title);
		}
	}

	@Deprecated
	public void setShowFragment() {

		content.setVisibility(View.GONE);
		content_frame.setVisibility(View.VISIBLE);
		showErrorPage.setVisibility(View.GONE);
	}

	 /**
	  * 切换主页的内容
	  * @param fragment
	  * @param title
	  */
	public void switchFragment(BaseFragment fragment, String title){
		// A null fragment is ignored, leaving the title and visible area unchanged.
		if (fragment != null) {
			Log.e("bg", "switchFragment return");
			showOrHideFragment(fragment, title);
		}
	}
	/**
	 * 显示错误页面
	 */
    public void showErrorFragment() {
		
		showErrorPage.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
		content_frame.setVisibility(View.GONE);
	}

	/**
	 * Both text setters need onCreate to have looked up their views.
	 */
	public void setTextViewConten(String textViewConten) {
		this.tv_no_net_work.setText(textViewConten);

	}

	public void setButtonTextConten(String textConten) {
		this.refreshButton.setText(textConten);
	}
	
	/**
	 * 切换主界面的主页
	 * @param fragment
	 */
	public void switchFragment(BaseFragment fragment) {
		// A null title leaves the current title text as it is.
		switchFragment(fragment, null);
	}

	/**
	 * description：采用显示和隐藏fragment的方式避免重复创建fragment, 使得fragment中的数据不会因为切换而重新加载
	 * 
	 * @param fragment
	 */
	private void showOrHideFragment(BaseFragment fragment, String title) {
		// Three cases: the first switch only adds; a fragment never added is added while the
		// current one is hidden; an added one is shown while the current one is hidden. Switching
		// A to B to A gives add A, then hide A add B, then hide B show A.
		if (currentFragment == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
		} else if (!fragment.isAdded()) { // 先判断是否被add过
			getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.content_frame, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
		} else {
			getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
		}
		currentFragment = fragment;
		getSlidingMenu().showContent(); // 关闭slidingMenu
		if (null != title) {
			titleTextView.setText(title);
		}
		// Leaves the fragment frame as the only visible area.
		showFragmentLayout();
	}

	/**
	 * 子类重写此方法接受menu seleted item
	 * */
	public void setOnItemClick(int position) {

	}

	public void onClick(View v) {
		// The top button opens or closes the sliding menu.
		if (v.getId() == R.id.topButton) {
			toggle();
		}
	}

}
