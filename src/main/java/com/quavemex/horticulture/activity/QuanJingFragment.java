/*
 * Shows a web panorama page in a WebView inside the MapNavigation host, using the host's title
 * bar, menu icon and return button. Each time the fragment becomes visible it resets the title and
 * search views and reloads the base page. A WebViewClient keeps all navigation inside the WebView.
 * While a page outside the base address is loading, the menu icon gives way to a return button
 * that reloads the base page. After each page finishes, an error panel is shown or hidden
 * according to network state, and its refresh button reloads only when online.
 */
package com.quavemex.horticulture.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miipbase.fragment.BaseFragment;

public class QuanJingFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	/**
	 * These static fields hold views of the host activity. Each new view creation overwrites them,
	 * so they always refer to the latest instance.
	 */
	public static WebView webView;
	public static LinearLayout ll_return;
	public static ImageView iv_menu;
	private RelativeLayout error_rel;
	private HorticultureApplication YBYApp;
	private Button refresh_btn;
	private String webUrl;
	private LinearLayout search_lin;
	private EditText search_text_et;
	private Button search_btn;
	ImageView iv_search;

	@Override
	public View setView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview_fragment, container,
				false);
		// Looked up in the activity, not in the inflated layout, because they belong to the host's
		// title bar.
		iv_menu = (ImageView) getActivity().findViewById(R.id.topButton);
		ll_return = (LinearLayout) getActivity().findViewById(R.id.ll_return);
		ll_return.setOnClickListener(this);
		// The base page. It is loaded here and again on every show, and onPageStarted uses it as a
		// substring test.
		webUrl = "http://www.bigpixel.cn/panos/hortexpo/";
		YBYApp = (HorticultureApplication) getActivity()
				.getApplicationContext();
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		if (((MapNavigation) getActivity()).getmContent() instanceof QuanJingFragment) {
			((TextView) getActivity().findViewById(R.id.topTv)).setText("全景展示");
		}

		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The search icon and search row are hidden and the search text cleared on every show or
		// hide.
		iv_search = (ImageView) getActivity().findViewById(R.id.search_iv);
		iv_search.setVisibility(View.GONE);
		iv_search.setOnClickListener(this);

		iv_menu.setVisibility(View.VISIBLE);
		ll_return.setVisibility(View.GONE);
		if (search_text_et != null) {
			search_text_et.setText("");
		}
		if (search_lin != null){
			search_lin.setVisibility(View.GONE);
		}
		((TextView) getActivity().findViewById(R.id.topTv)).setText("全景展示");
		if (!hidden) {
			// This showLoad is paired with the showContent call in onPageFinished, which runs once
			// the reload below completes.
			showLoad();
			error_rel.setVisibility(View.GONE);
			webUrl = "http://www.bigpixel.cn/panos/hortexpo/";
			webView.loadUrl(webUrl);

		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(View view) {
		webView = (WebView) view.findViewById(R.id.wv_content);

		error_rel = (RelativeLayout) view.findViewById(R.id.error_rel);
		refresh_btn = (Button) view.findViewById(R.id.refresh_btn);

		search_lin = (LinearLayout) view.findViewById(R.id.search_lin);
		search_text_et = (EditText) view.findViewById(R.id.search_text_et);
		search_btn = (Button) view.findViewById(R.id.search_btn);

		search_btn.setOnClickListener(this);
		refresh_btn.setOnClickListener(this);

		WebSettings setting = webView.getSettings();

		setting.setJavaScriptEnabled(true);
		// With caching off, every load needs the network, and an offline load ends with the error
		// panel shown in onPageFinished.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(webUrl);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {// 页面加载完成
				super.onPageFinished(view, url);
				showContent();
				// Whether the error panel shows is decided here by network state when the page
				// finishes; onReceivedError only calls super.
				if (!YBYApp.netWorkUtil.isNetworkConnected()) {
					error_rel.setVisibility(View.VISIBLE);
				} else {
					error_rel.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Any URL not containing the base address, such as a linked external page, swaps
				// the menu icon for the return button.
				if (!url.contains(webUrl)) {
					iv_menu.setVisibility(View.GONE);
					ll_return.setVisibility(View.VISIBLE);
					// This replaces the fragment as ll_return's listener, so from then on a tap
					// reloads the base page instead of reaching onClick's goBack.
					ll_return.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							webView.loadUrl(webUrl);
						}
					});
				} else {
					iv_menu.setVisibility(View.VISIBLE);
					ll_return.setVisibility(View.GONE);
				}
				Log.e("========", url);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			webView.goBack();
			break;
		case R.id.refresh_btn:
			// While offline the tap does nothing, so the error panel stays visible.
			if (YBYApp.netWorkUtil.isNetworkConnected()) {
				webView.loadUrl(webUrl);
				error_rel.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
}
