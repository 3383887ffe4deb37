/*
 * Shows a fixed news list page in a WebView inside a fragment of the MapNavigation screen, and
 * shares the host activity's top bar. setView takes the top-bar menu icon and return button from
 * the activity, then initViews binds the fragment views and starts the load. onPageStarted swaps
 * the menu icon for the return button on detail pages, and the return button or refresh reloads
 * the list address. onHiddenChanged resets the bar and search row on each visibility change and
 * reloads the list when shown. webView, iv_menu and ll_return are static, so they hold whichever
 * instance last ran setView.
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

/***
 * 
 * 园博资讯
 *
 **/
public class ZiXunFragment extends BaseFragment implements View.OnClickListener{
	
	private View view;
	ImageView iv_search;
	public static ImageView iv_menu;
	public static LinearLayout ll_return;
	private Button refresh_btn;
	public static WebView webView;
	private RelativeLayout error_rel;
	private String webUrl;
	private LinearLayout search_lin;
	private EditText search_text_et;
	private Button  search_btn;
	
	private HorticultureApplication YBYApp;
	
	@Override
	public View setView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview_fragment, container, false);
		// These views live in the host activity layout, not in the inflated view, so this fragment
		// drives the host's shared top bar.
		iv_menu = ((ImageView) getActivity().findViewById(R.id.topButton)) ;
		ll_return = (LinearLayout) getActivity().findViewById(R.id.ll_return);
		ll_return.setOnClickListener(this);
		
		webUrl = "http://www.expo-site.example/index.php/Wap/listdyten/id/100.html";
		YBYApp = (HorticultureApplication) getActivity().getApplicationContext();
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		// The title is set only when the host's current content is this fragment, so a fragment
		// that is not current does not take over the header.
		if(((MapNavigation) getActivity()).getmContent() instanceof ZiXunFragment){
			((TextView)getActivity().findViewById(R.id.topTv)).setText("园博资讯");
		}
		super.onResume();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Looked up, hidden and cleared on every visibility change, together with any typed search
		// text and the search row, so each showing starts with an empty bar.
		iv_search = ((ImageView) getActivity().findViewById(R.id.search_iv));
		iv_search.setVisibility(View.GONE);
		iv_search.setOnClickListener(this);
		iv_menu.setVisibility(View.VISIBLE);
		ll_return.setVisibility(View.GONE);
		if(search_text_et != null){
			search_text_et.setText("");
		}
		if(search_lin != null){
			search_lin.setVisibility(View.GONE);
		}
		((TextView)getActivity().findViewById(R.id.topTv)).setText("园博资讯");
		Log.d("onHiddenChanged", "SubjectLineFragmenthidden" + hidden);
		// When shown, the list is reloaded from its start address; showLoad here pairs with
		// showContent in onPageFinished.
		if(!hidden){
			showLoad();
			error_rel.setVisibility(View.GONE);
			webUrl = "http://www.expo-site.example/index.php/Wap/listdyten/id/100.html";
			webView.loadUrl(webUrl);
		}
	}
	private void initViews(View view) {
		
		webView    = (WebView) view.findViewById(R.id.wv_content);
		error_rel  = (RelativeLayout) view.findViewById(R.id.error_rel);
		refresh_btn = (Button) view.findViewById(R.id.refresh_btn);
		search_lin  = (LinearLayout) view.findViewById(R.id.search_lin);
		search_text_et = (EditText) view.findViewById(R.id.search_text_et);
		search_btn  = (Button) view.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		
		refresh_btn.setOnClickListener(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		
		webView.loadUrl(webUrl);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Every clicked link is loaded in this same WebView instead of leaving the app.
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				showContent();
				// Runs after each finished page, so a load that ended offline shows the error
				// panel.
				if(!YBYApp.netWorkUtil.isNetworkConnected()){
					error_rel.setVisibility(View.VISIBLE);
				}else{
					error_rel.setVisibility(View.GONE);
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				String ybhurl = "www.expo-site.example";
				// Only pages on the stored "webShared" address or the site host change the bar.
				// Such a URL without the list prefix counts as a detail page: the menu icon is
				// hidden and the return button shown, its listener reloading webUrl. The list
				// itself brings the menu back.
				if(url.contains(SharedConfiger.getString(getActivity(), "webShared"))
						|| url.contains(ybhurl)){
					String listUrl   = "http://www.expo-site.example/index.php/Wap/listdyten/id/10";
					if(!url.contains(listUrl)){
						iv_menu.setVisibility(View.GONE);
						ll_return.setVisibility(View.VISIBLE);
						ll_return.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								webView.loadUrl(webUrl);
								
							}
						});
					}else{
						iv_menu.setVisibility(View.VISIBLE);
						ll_return.setVisibility(View.GONE);
					}
					Log.e("========", url);
				}
			}
		});
		
	}
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.ll_return:
			// webUrl only ever holds the list address, so return always jumps back to the list,
			// not one step in history.
			webView.loadUrl(webUrl);
			break;
		case R.id.refresh_btn:
			// Offline taps leave the error panel showing and load nothing.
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
