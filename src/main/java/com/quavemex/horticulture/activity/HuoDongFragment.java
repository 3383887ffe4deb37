/*
 * Shows a fixed event-list web page in a WebView inside the MapNavigation host activity, and
 * switches that activity's toolbar views (menu button, return bar, search icon, title) to match
 * the page being shown. setView takes the toolbar views from the activity, sets the list URL and
 * then calls initViews, which wires the fragment's own views and the WebView client. The client
 * keeps every link inside the WebView, shows the return bar on site pages outside the list, and
 * shows the error panel after a page finishes when there is no network. Each time the fragment is
 * shown again, onHiddenChanged resets the toolbar and reloads the list. The menu button, return
 * bar and WebView sit in static fields, so every instance of this class shares them.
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
 * @Description 活动
 */
public class HuoDongFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    /**
     * Static, so these three hold the most recently created instance's views, which the web client
     * and click handlers reach.
     */
    public static ImageView iv_menu;
    public static WebView webView;
    public static LinearLayout ll_return;
    private HorticultureApplication YBYApp;
    private RelativeLayout error_rel;
    ImageView iv_search;
    private Button refresh_btn;
    private Button search_btn;
    private LinearLayout search_lin;
    private EditText search_text_et;
    /**
     * List page that the return bar and refresh button reload; it must be set before initViews,
     * which loads it right away.
     */
    private String webUrl;

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        // The network utility on this application object later decides whether the error panel
        // shows.
        YBYApp = (HorticultureApplication) getActivity().getApplicationContext();
        // Found through the activity, not the inflated layout, because they belong to the shared
        // toolbar.
        iv_menu = (ImageView) getActivity().findViewById(R.id.topButton);
        ll_return = (LinearLayout) getActivity().findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        webUrl = "http://www.expo-site.example/index.php/Wap/listdyten/id/101.html";
        ((MapNavigation)getActivity()).hindSearch_iv(View.VISIBLE);
        initViews(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Looked up again here because the toolbar may have been changed by other content while
        // this fragment was hidden.
        iv_search = (ImageView) getActivity().findViewById(R.id.search_iv);
        iv_search.setVisibility(View.GONE);
        iv_search.setOnClickListener(this);
        iv_menu.setVisibility(View.VISIBLE);
        ll_return.setVisibility(View.GONE);
        // The null checks cover the case where initViews has not yet assigned these fields.
        if(search_text_et != null){
            search_text_et.setText("");
        }
        if(search_lin != null){
            search_lin.setVisibility(View.GONE);
        }
        ((TextView) getActivity().findViewById(R.id.topTv)).setText("园博活动");
        Log.d("onHiddenChanged", "SubjectLineFragmenthidden" + hidden);
        // Only on becoming visible: shows the loading state and reloads the list, so the page
        // starts fresh each time.
        if(hidden == false){
            showLoad();
            error_rel.setVisibility(View.GONE);
            webUrl = "http://www.expo-site.example/index.php/Wap/listdyten/id/101.html";
            webView.loadUrl(webUrl);
        }
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.wv_content);
        iv_search = (ImageView) getActivity().findViewById(R.id.search_iv);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setOnClickListener(this);
        error_rel = (RelativeLayout) view.findViewById(R.id.error_rel);
        refresh_btn = (Button) view.findViewById(R.id.refresh_btn);
        refresh_btn.setOnClickListener(this);
        search_lin = (LinearLayout) view.findViewById(R.id.search_lin);
        search_text_et = (EditText) view.findViewById(R.id.search_text_et);
        search_btn = (Button) view.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 设置支持JS
        // No cache, so each load fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(webUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the host handled the URL, so links open here
                // instead of in an outside browser.
                webView.loadUrl(url); // 等待继续加载url
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the loading state started in onHiddenChanged; the panel is then chosen by
                // connectivity alone, not by whether this page loaded.
                showContent();
                if(YBYApp.netWorkUtil.isNetworkConnected() == false){
                    error_rel.setVisibility(View.VISIBLE);
                }else{
                    error_rel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                String ybhurl = "www.expo-site.example";
                // Only URLs containing the stored webShared value or the site host change the
                // toolbar.
                if (url.contains(SharedConfiger.getString(getActivity(), "webShared")) || url.contains(ybhurl)) {
                    String listUrl = "http://www.expo-site.example/index.php/Wap/listdyten/id/10";
                    // A prefix test: the start page, ending in id/101, contains id/10, so it keeps
                    // the menu button, while other site pages get the return bar.
                    if(url.contains(listUrl)){
                        iv_menu.setVisibility(View.VISIBLE);
                        ll_return.setVisibility(View.GONE);
                    }else{
                        iv_menu.setVisibility(View.GONE);
                        ll_return.setVisibility(View.VISIBLE);
                        // Replaces the listener set in setView; both reload webUrl.
                        ll_return.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                webView.loadUrl(webUrl);
                            }
                        });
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
                Log.i("tag", "press");
                webView.loadUrl(webUrl);
                break;
            case R.id.refresh_btn:
                // Without a connection nothing reloads and the error panel stays visible.
                if (YBYApp.netWorkUtil.isNetworkConnected()) {
                    webView.loadUrl(webUrl);
                    error_rel.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // The title is set only when the activity's current content is this fragment type.
        if (((MapNavigation)getActivity()).getmContent() instanceof HuoDongFragment) {
            ((TextView) getActivity().findViewById(R.id.topTv)).setText("园博活动");
        }
        super.onResume();
    }
}
