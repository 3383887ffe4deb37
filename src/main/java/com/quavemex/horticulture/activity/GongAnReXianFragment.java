/*
 * Web tab inside MapNavigation that shows a server list page, whose address is the "webShared"
 * preference plus a fixed path. setView inflates the layout, wires the host's top-bar views and
 * loads the page; onHiddenChanged resets the top bar and reloads the page each time the tab is
 * shown. The WebViewClient keeps every link in this WebView, switches the top bar between menu and
 * back button depending on whether the current URL is the list page, and shows an error panel when
 * the network is down after a page finishes. onClick handles back and refresh.
 */
package com.quavemex.horticulture.activity;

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
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miipbase.fragment.BaseFragment;

/**
 * 公安热线
 */
public class GongAnReXianFragment extends BaseFragment implements View.OnClickListener
{
	private View view;
	/**
	 * Host-activity views kept in static fields, so every instance shares them; onPageStarted
	 * replaces the listener set in setView.
	 */
	public static LinearLayout ll_return;
	private EditText search_text_et;
	private LinearLayout search_lin;
	private Button search_btn;
	ImageView iv_search;
	private HorticultureApplication YBYApp;
	private String webUrl;
	public WebView webView;
	private Button refresh_btn;
	public static ImageView iv_menu;
	private RelativeLayout error_rel;


	// 要加载的html页面
	@Override
	public View setView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view=inflater.inflate(R.layout.webview_fragment, container, false);
		iv_menu=(ImageView)getActivity().findViewById(R.id.topButton);

		ll_return = (LinearLayout) getActivity().findViewById(R.id.ll_return);
		ll_return.setOnClickListener(this);
		
		// Rebuilt on every show, so a changed "webShared" value takes effect the next time the tab
		// appears.
		webUrl=SharedConfiger.getString(getActivity(), "webShared")+"/Horticulture/CMS/MessList?pageIndex=1&keyWord=";
		YBYApp = (HorticultureApplication) getActivity().getApplicationContext();
		initViews(view);
		return view;
	}

	/**
	 * Hidden fragments can also resume, so the title is only set when the host's current content
	 * is this fragment.
	 */
	@Override
	public void onResume() 
	{
		//在Fragment页面刷新Title
		//判断当前是否在GongAnReXianFragment显示
		if(((MapNavigation)getActivity()).getmContent() instanceof GongAnReXianFragment){
			((TextView) getActivity().findViewById(R.id.topTv)).setText("公安热线");
		}
		super.onResume();
	}


	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		super.onHiddenChanged(hidden);
		
		// On every visibility change, hidden or shown, the search icon is hidden and the search
		// box is emptied and hidden.
		iv_search = (ImageView) getActivity().findViewById(R.id.search_iv);
		iv_search.setVisibility(View.GONE);
		iv_search.setOnClickListener(this);
		iv_menu.setVisibility(View.VISIBLE);
		ll_return.setVisibility(View.GONE);
		if(search_text_et !=null){
			search_text_et.setText("");
		}
		if(search_lin != null){
			search_lin.setVisibility(View.GONE);
		}
		((TextView) getActivity().findViewById(R.id.topTv)).setText("公安热线");
		Log.d("onHiddenChanged","SubjectLineFragment" + "hidden" +hidden);
	
		// Only when shown: the loading view appears, the error panel is hidden and the list page
		// reloads.
		if(!hidden)
		{
			showLoad();
			error_rel.setVisibility(View.GONE);
			webUrl=SharedConfiger.getString(getActivity(), "webShared")+"/Horticulture/CMS/MessList?pageIndex=1&keyWord=";
			webView.loadUrl(webUrl);
		}
	}

	private void initViews(View convertView)
	{
		// 获取控件	
		webView = (WebView) convertView.findViewById(R.id.wv_content);	
		error_rel = (RelativeLayout) convertView.findViewById(R.id.error_rel);
		
		refresh_btn = (Button) convertView.findViewById(R.id.refresh_btn);
		search_lin = (LinearLayout)convertView.findViewById(R.id.search_lin);
		search_text_et = (EditText)convertView.findViewById(R.id.search_text_et);

		search_btn = (Button)convertView.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		refresh_btn.setOnClickListener(this);
		

		// 允许使用js
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.loadUrl(webUrl);
		// 重写shouldOverrideUrlLoading()，使webview不开启系统浏览器
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				webView.loadUrl(url);
				return true;
			}

			

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view,errorCode,description,failingUrl);

			}

			// 在onPageFinished隐藏progressBar
			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view,url);
				showContent();
				
				// The network is checked after each page finishes, so the error panel can cover a
				// page that has just loaded.
				if(!YBYApp.netWorkUtil.isNetworkConnected()){						
						error_rel.setVisibility(View.VISIBLE);
				}else{
					error_rel.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view,url,favicon);
				// Only URLs that contain the "webShared" base or this fixed host change the top
				// bar.
				String ybhurl = "www.horticulture.example";
				if(url.contains(SharedConfiger.getString(getActivity(), "webShared")) || url.contains(ybhurl))
				{// 此处是为了过滤一下不是要显示的界面
					// Any such URL that does not contain webUrl counts as a detail page: with
					// webUrl ending in "pageIndex=1&keyWord=", a URL with "pageIndex=2" shows the
					// back button and hides the menu.
					if(!url.contains(webUrl))
					{
						iv_menu.setVisibility(View.GONE);
						ll_return.setVisibility(View.VISIBLE);
						// Back in the top bar steps back through WebView history, the same action
						// as the ll_return case in onClick.
						ll_return.setOnClickListener(new View.OnClickListener(){
							
							@Override
							public void onClick(View arg0)
							{
								webView.goBack();
							}
						});
					}else{
						iv_menu.setVisibility(View.VISIBLE);
						ll_return.setVisibility(View.GONE);
					}
					Log.e("========",url);
				}
		
			}
		});


	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ll_return:
				webView.goBack();
				break;
			case R.id.refresh_btn:
				// Refresh reloads only while the network is connected; otherwise the error panel
				// stays shown.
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
