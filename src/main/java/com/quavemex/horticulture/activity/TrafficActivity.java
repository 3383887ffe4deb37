/*
 * Shows a server page in a WebView under a title bar, with a back button and an offline panel.
 * onCreate builds the address from the stored server base plus the path field, then calls load,
 * which checks the network first. The page-finished callback checks the network again. The layout,
 * title and path fields are read only in onCreate, so a subclass can swap them in its constructor.
 */
package com.quavemex.horticulture.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miip.datamanager.SharedConfiger;

/**
 * 交通指南: the page TrafficFragment shows, as a screen of its own.
 */
public class TrafficActivity extends Activity implements View.OnClickListener {
	/**
	 * Protected so that a subclass constructor can set them before onCreate uses them.
	 */
	protected int layoutId = R.layout.activity_traffic;
	protected String title = "交通指南";
	protected String path = "/Horticulture/WeChat/touristnotice";

	private WebView webView;
	private RelativeLayout error_rel;
	private String webUrl;
	private HorticultureApplication YBHApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		YBHApp = (HorticultureApplication) getApplicationContext();
		setContentView(layoutId);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.ll_back_menu).setOnClickListener(this);
		findViewById(R.id.refresh_btn).setOnClickListener(this);
		error_rel = (RelativeLayout) findViewById(R.id.error_rel);
		webView = (WebView) findViewById(R.id.wv_content);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Caching is off, so every load and refresh fetches the page again.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Sets the panel again from the network state at the moment the page ends, so it
				// shows if the connection dropped meanwhile.
				showErrorPanel();
			}
		});
		webUrl = SharedConfiger.getString(this, "webShared") + path;
		load();
	}

	// Offline the error panel shows; refresh loads again once a network is back.
	private void load() {
		if (!showErrorPanel()) {
			webView.loadUrl(webUrl);
		}
	}

	private boolean showErrorPanel() {
		boolean offline = !YBHApp.netWorkUtil.isNetworkConnected();
		error_rel.setVisibility(offline ? View.VISIBLE : View.GONE);
		return offline;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_menu:
			finish();
			break;
		case R.id.refresh_btn:
			load();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the page history and leaves the screen only when there is no
		// history left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
