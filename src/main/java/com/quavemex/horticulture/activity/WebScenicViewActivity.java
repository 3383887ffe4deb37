/*
 * Shows one web page, passed in as the "webUrl" intent extra, in a WebView whose header carries
 * the page's own title. Links that leave the stored "webShared" address are handed to an outside
 * viewer. onCreate builds the layout, then initViews binds and hides header widgets, and
 * initwebView shows a blocking progress dialog and starts the load, which onPageFinished ends by
 * closing that dialog. The error panel follows the network state in onPageFinished and onResume,
 * and the refresh button reloads only when connected. Every exit path sets result code 100000
 * before finishing.
 */
package com.quavemex.horticulture.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.util.ArcMenu;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miipbase.activity.BaseActivity;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;
import com.quavemex.miipbase.entity.ContactCustomTitle;
import com.quavemex.miipbase.entity.CustomTitle;

/****
 * 景点详情
 *
 *
 */
public class WebScenicViewActivity extends BaseActivity implements View.OnClickListener{
    
	private WebView webView;
	private String webUrl;
	
	private ArcMenu mArcMenu;
	private TextView mTitle;
	private RelativeLayout error_rel;
	private Button refresh_btn;
	private RelativeLayout re_share;
	private LinearLayout ll_return_task;
	private LinearLayout ll_return_menu;
	
	private HorticultureApplication YBHApp;
	private WebScenicViewActivity activity;
	private CMCPSystemDialog dialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	activity = this;
    	YBHApp = (HorticultureApplication) getApplicationContext();
		
    	// The title helper gets this activity and the webview layout with its own title bar turned
    	// off, so the header used here is the one inside the layout, looked up in initViews.
    	ContactCustomTitle f = new ContactCustomTitle();
    	f.setmContext(activity);
        f.setContentLayout(R.layout.webview);
        f.setIsShowTitle(false);
        
        new CustomTitle(f);
        // With no extras at all the screen has nothing to load, so it reports 100000 to the caller
        // and closes.
        if (getIntent().getExtras() != null){
        	webUrl = getIntent().getStringExtra("webUrl");
        }
		else{
			this.setResult(100000);
			this.finish();
		}
		initViews();
		initwebView();
		showContent();
		
	}
	private void initViews(){
		
		error_rel    = (RelativeLayout) findViewById(R.id.error_rel);
		refresh_btn = (Button) findViewById(R.id.refresh_btn);
		refresh_btn.setOnClickListener(this);
		
		webView  = (WebView) findViewById(R.id.wv_content);
		mTitle   = (TextView) findViewById(R.id.tv_title);
		// Placeholder header text; the chrome client set in initwebView overwrites it with the
		// page title once one arrives.
		mTitle.setText("景观详情");
		
		//自建返回模块
		ll_return_task = (LinearLayout) findViewById(R.id.ll_back_task);
		ll_return_task.setOnClickListener(this);
		ll_return_task.setVisibility(View.GONE);
		ll_return_menu = (LinearLayout) findViewById(R.id.ll_back_menu);
		ll_return_menu.setOnClickListener(this);
		
		re_share      = (RelativeLayout) findViewById(R.id.ll_share);//分享
		re_share.setVisibility(View.GONE);
		
		//ArcMenu
		mArcMenu      = (ArcMenu) findViewById(R.id.id_leftmenu);
		mArcMenu.setVisibility(View.GONE);
		
	}
	//初始化webview
	private void initwebView() {
		
		// Shown before the load starts and not closed by outside taps; onPageFinished is where it
		// is dismissed.
		dialog = CMCPSystemDialog.getCMCPSystemDialog(this, CMCPSystemDialog.DIALOG_ANIMATION, true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// Replaces the plain chrome client set above, so only this one stays on the WebView,
		// copying each received page title into the header.
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitle.setText(title);
			}
		};
		
		webView.setWebChromeClient(wvcc);
		webView.loadUrl(webUrl);

		webView.setWebViewClient(new WebViewClient(){
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				// A page whose URL lacks the stored "webShared" string is not kept here. The
				// WebView goes back to webUrl, and the URL is sent in an ACTION_VIEW intent so an
				// installed browser or handler opens it.
				if (!url.contains(SharedConfiger.getString(activity, "webShared"))) {
					webView.loadUrl(webUrl);
					
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				}
				super.onPageStarted(view, url, favicon);
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (dialog != null)
					dialog.dismiss();
				// Checked after every finished page, so a load that ended while offline shows the
				// error panel with its refresh button.
				if(!YBHApp.netWorkUtil.isNetworkConnected()){
					error_rel.setVisibility(View.VISIBLE);
				}else{
					error_rel.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first; only when there is no earlier page does it
		// close the screen with result 100000.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
    		&& webView.canGoBack()) {
			webView.goBack();
			return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	this.setResult(100000);
        	this.finish();
        }
        return super.onKeyDown(keyCode, event);
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back_menu:
			this.setResult(100000);
			this.finish();
			break;
		case R.id.ll_back_task:
			this.setResult(100000);
			this.finish();
			break;
		case R.id.refresh_btn:
			// Taps while offline do nothing and leave the error panel in place.
			if(YBHApp.netWorkUtil.isNetworkConnected()){
				webView.loadUrl(webUrl);
				error_rel.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		showContent();
		// Checked again on each return to the screen, because the network may have changed while
		// it was in the background.
		if(!YBHApp.netWorkUtil.isNetworkConnected()){
			error_rel.setVisibility(View.VISIBLE);
		}else{
			error_rel.setVisibility(View.GONE);
		}
	}
}
