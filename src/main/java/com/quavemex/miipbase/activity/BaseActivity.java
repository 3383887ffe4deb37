/*
 * Manages three regions of the subclass's content view: an error panel, a loading animation and a
 * container for the subclass's own layout, and switches which one is visible. setAddLinearLayout
 * looks these views up by id, inflates the subclass layout into the container, starts the loading
 * animation and wires the retry button. The show methods and text setters use the fields it fills,
 * so it must run after setContentView has supplied those ids and before any of them. The retry
 * button calls refresh(), which subclasses override, only while a network is available.
 */
package com.quavemex.miipbase.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavemex.miipbase.R;
import com.quavemex.miipbase.entity.CustomTitle;

/**
 * 自定义Activity(自己写的Activity需先继承这个类，方便对异常的处理)
 * 
 */
public class BaseActivity extends Activity {

	/**
	 * 重试按钮
	 */
	public Button refreshButton;

	private LinearLayout addLinearLayout;

	private View errorView;

	private View load;

	private TextView tv_no_net_work;

	protected CustomTitle customTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 设置刷新按钮的监听事件
	 */
	public void setRefreshButtonClick() {
		// errorView stays null until setAddLinearLayout has looked it up, so calling this earlier
		// attaches no listener.
		if (null != errorView) {
			findViewById(R.id.imbt_refresh).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When offline the click does nothing and the error panel stays visible.
					if (isConnectInternet()) {
						refresh();
						// After refresh() returns, the error panel is hidden and the container
						// shown; the loading view's visibility is left as it was.
						errorView.setVisibility(View.GONE);
						addLinearLayout.setVisibility(View.VISIBLE);
					}

				}
			});
		}

	}

	/**
	 * 判断网络是否连接
	 */
	public boolean isConnectInternet() {
		// Returns false both when there is no active network and when the active one reports
		// itself unavailable.
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) // 注意，这个判断一定要的哦，要不然会出错
		{
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 显示错误的页面
	 */
	public void showErrorPage() {
		errorView.setVisibility(View.VISIBLE);
		load.setVisibility(View.GONE);
		addLinearLayout.setVisibility(View.GONE);
	}

	/**
	 * Like showErrorPage and showLoad, this leaves exactly one of the three regions visible.
	 */
	public void showContent() {
		errorView.setVisibility(View.GONE);
		load.setVisibility(View.GONE);
		addLinearLayout.setVisibility(View.VISIBLE);
	}

	public void showLoad() {
		errorView.setVisibility(View.GONE);
		load.setVisibility(View.VISIBLE);
		addLinearLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置无网络连接时提示文字
	 * 
	 * @param textViewConten
	 */
	public void setTextViewConten(String textViewConten) {
		tv_no_net_work.setText(textViewConten);

	}

	/**
	 * 设置无网络连接时按钮文字
	 * 
	 * @param textConten
	 */
	public void setButtonTextConten(String textConten) {
		this.refreshButton.setText(textConten);
	}

	/**
	 * 刷新的方法
	 */
	public void refresh() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Null until setAddLinearLayout has run.
	 */
	public LinearLayout getAddLinearLayout() {
		return addLinearLayout;
	}

	/**
	 * 把自己写的xml填充到addLinearLayout这个Layout里面 并实例化相关控件
	 * 
	 * @param addLinearLayoutID
	 *            自己写的layout的资源id
	 */
	public void setAddLinearLayout(int addLinearLayoutID) {
		// Inflated without a parent, so the root's layout attributes are not turned into
		// LayoutParams; addView below gives the child default ones.
		View child = LayoutInflater.from(this).inflate(addLinearLayoutID, null);
		errorView = findViewById(R.id.rel_net_work_error);
		refreshButton = (Button) errorView.findViewById(R.id.imbt_refresh);
		addLinearLayout = (LinearLayout) findViewById(R.id.ll_add_in);
		load = this.findViewById(R.id.activity_load);

		tv_no_net_work = (TextView) findViewById(R.id.tv_no_net_work);

		// The loading view must hold a child with id loadanim whose background is an
		// AnimationDrawable, or this cast fails; the animation is started once here and keeps
		// running whether or not the loading view is visible.
		AnimationDrawable animationDrawable = (AnimationDrawable) load.findViewById(R.id.loadanim).getBackground();

		animationDrawable.start();
		// Runs after errorView is assigned, so the retry listener is attached here.
		setRefreshButtonClick();
		if (child != null) {
			addLinearLayout.addView(child);
		}
	}
}
