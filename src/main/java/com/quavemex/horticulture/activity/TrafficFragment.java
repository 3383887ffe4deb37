/*
 * Shows a traffic guide web page in a WebView, from the server base stored under "webShared", and
 * ties its navigation to the host activity's header. Views are bound and the WebView is configured
 * and loaded when the view is created. Each time the fragment is shown again, the header is reset
 * and the page reloaded. After each page finishes, the header shows the menu button on the guide
 * page and a return button on any other page, and that button steps back through the WebView
 * history. Location requests from pages are granted only to the guide page's own origin.
 */
package com.quavemex.horticulture.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miipbase.fragment.BaseFragment;

public class TrafficFragment extends BaseFragment implements View.OnClickListener {

    public WebView webView;
    private String webUrl;
    private View view;
    public ImageView iv_menu;
    public LinearLayout ll_return;
    private RelativeLayout error_rel;
    private HorticultureApplication YBYApp;
    private Button refresh_btn;

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.webview_fragment, container, false);
        // getApplicationContext is cast directly, so the application object must be a
        // HorticultureApplication.
        YBYApp = (HorticultureApplication) getActivity().getApplicationContext();
        // topButton and ll_return belong to the activity layout, not to this fragment's view.
        iv_menu = (ImageView) getActivity().findViewById(R.id.topButton);
        ll_return = (LinearLayout) getActivity().findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        ((MapNavigation) getActivity()).hindSearch_iv(View.GONE);
        // The configured base plus the guide path; it is also the reference origin for
        // isWebOrigin.
        webUrl = SharedConfiger.getString(getActivity(), "webShared") + "/Horticulture/WeChat/touristnotice";
        setView();
        setListener();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The header is reset on both hide and show; the page reloads only on show.
        iv_menu.setVisibility(View.VISIBLE);
        ll_return.setVisibility(View.GONE);
        TextView topTv = (TextView) getActivity().findViewById(R.id.topTv);
        topTv.setText("交通指南");
        ((MapNavigation) getActivity()).hindSearch_iv(View.GONE);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showLoad();
            error_rel.setVisibility(View.GONE);
            webView.loadUrl(webUrl);
        }
    }

    private void setListener() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on, and local file access is off.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        // LOAD_NO_CACHE sends every load to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 缓冲
        // This second layout call leaves NARROW_COLUMNS in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setDatabaseEnabled(true);
        // Geolocation data is stored in an app-private directory from getDir.
        String dir = getActivity().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        WebChromeClient wvcc = new WebChromeClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Location is granted only when the requesting origin matches the guide page's
                // scheme, host and port. Passing false as the third argument means the choice is
                // not retained, so the prompt comes back next time.
                callback.invoke(origin, isWebOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        };
        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this WebView instead of an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showContent();
                ((MapNavigation) getActivity()).hindSearch_iv(View.GONE);
                // Any URL without the guide path counts as a sub page. The menu button gives way
                // to the return button, and its listener is replaced by one that calls goBack
                // without the canGoBack check in onClick.
                if (!url.contains("WeChat/touristnotice")) {
                    iv_menu.setVisibility(View.GONE);
                    ll_return.setVisibility(View.VISIBLE);
                    ll_return = (LinearLayout) getActivity()
                            .findViewById(R.id.ll_return);
                    ll_return.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.goBack();
                        }
                    });

                } else {
                    iv_menu.setVisibility(View.VISIBLE);
                    ll_return.setVisibility(View.GONE);
                }
                // Checked again after each page load, since a load can finish while offline.
                if (!YBYApp.netWorkUtil.isNetworkConnected()) {
                    error_rel.setVisibility(View.VISIBLE);
                } else {
                    error_rel.setVisibility(View.GONE);
                }
                Log.e("========", url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

        });

        webView.loadUrl(webUrl);
    }

    private boolean isWebOrigin(String origin) {
        if (origin == null || webUrl == null) {
            return false;
        }
        Uri page = Uri.parse(webUrl);
        Uri request = Uri.parse(origin);
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(request.getHost())
                && String.valueOf(page.getScheme()).equalsIgnoreCase(String.valueOf(request.getScheme()))
                && page.getPort() == request.getPort();
    }

    private void setView() {
        error_rel = (RelativeLayout) view.findViewById(R.id.error_rel);
        refresh_btn = (Button) view.findViewById(R.id.refresh_btn);
        refresh_btn.setOnClickListener(this);
        webView = (WebView) view.findViewById(R.id.wv_content);
        // The WebView is kept unfocusable.
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);

    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                // Serves the return button until the first sub page finishes loading; after that,
                // onPageFinished's listener replaces this one.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.refresh_btn:
                // Offline the tap does nothing and the error panel stays visible.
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
