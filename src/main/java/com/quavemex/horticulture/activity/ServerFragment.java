/*
 * Shows the service-information page, built from the stored "webShared" base, in a WebView and
 * drives the host MapNavigation's top bar from it. Link clicks never navigate inside the view: two
 * listed links go to an external viewer, and every click reloads the home page. When a page
 * finishes, the menu or back button is shown depending on whether the home page is loaded, and an
 * error overlay appears if the device is offline. Becoming visible again or pressing refresh while
 * online reloads the home page.
 */
package com.quavemex.horticulture.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * @ClassName: ServerFragment
 * @Description: 服务信息
 */
public class ServerFragment extends BaseFragment implements View.OnClickListener {
    private HorticultureApplication YBYApp;

    private View view;

    private String webUrl;   //加载的url

    private WebView webView;

    /**
     * Found in the host activity's layout rather than this fragment's, and static, so every
     * instance shares the same view.
     */
    public static  ImageView iv_menu;//菜单键

    /**
     * Host activity's back control; its click is handled here by going back in the WebView.
     */
    public static  LinearLayout ll_return;//返回键
    private RelativeLayout error_rel;
    private Button refresh_btn;

    @Override
    public View setView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        YBYApp = (HorticultureApplication) getActivity().getApplicationContext();
        iv_menu = (ImageView) getActivity().findViewById(R.id.topButton);
        ll_return = (LinearLayout) getActivity().findViewById(R.id.ll_return);
        ll_return.setOnClickListener(this);
        // Home page address, also the target that every link click and refresh goes back to.
        webUrl = SharedConfiger.getString(getActivity(), "webShared") + "/Horticulture/WeChat/operateinfo";
        MapNavigation m = (MapNavigation) getActivity();
        m.hindSearch_iv(View.GONE);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        // onResume runs even while this fragment is hidden, so the title is set only when it is
        // the host's current content.
        if (((MapNavigation) getActivity()).getmContent() instanceof ServerFragment) {
            TextView topTv = (TextView) getActivity().findViewById(R.id.topTv);
            topTv.setText("服务信息");
        }
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Resets the top bar to its home-page state before any reload.
        iv_menu.setVisibility(View.VISIBLE);
        ll_return.setVisibility(View.GONE);
        MapNavigation m = (MapNavigation) getActivity();
        m.hindSearch_iv(View.GONE);
        TextView topTv = (TextView) getActivity().findViewById(R.id.topTv);
        topTv.setText("服务信息");
        Log.d("onHiddenChanged", "SubjectLineFragmenthidden" + hidden);
        if (!hidden) {
            // The loading state shown here is cleared by showContent in onPageFinished.
            showLoad();
            error_rel.setVisibility(View.GONE);

            webView.loadUrl(webUrl);
        }
    }

    /**
     * @param view
     * @Title: initViews
     * @Description: 使用webview加载url
     */
    private void initViews(View view) {
        error_rel = (RelativeLayout) view.findViewById(R.id.error_rel);
        refresh_btn = (Button) view.findViewById(R.id.refresh_btn);
        refresh_btn.setOnClickListener(this);
        webView = (WebView) view.findViewById(R.id.wv_content);
        webView.setFocusableInTouchMode(false);// 禁止webView获取焦点
        webView.setFocusable(false);
        // 对WebView进行设置
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
        // Never uses the cache, so each load fetches the page from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(webUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 店铺和商品链接交给系统浏览器打开，其余链接一律回到服务信息页
                if (url.contains("https://shop.example/?spm=a230r.7195193.1997079397.2.5MgimN")
                        || url.contains("https://tickets.example/item.htm?id=100000000001&ft=t")
                        ) {
                    // ACTION_VIEW hands the link to whatever external app handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    webView.loadUrl(webUrl);
                } else {
                    webView.loadUrl(webUrl);
                }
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
                // Ends the loading state for every finished page, including error pages.
                showContent();
                // On the home page the menu button shows; on any other page the back control shows
                // instead.
                if (url.contains("Horticulture/WeChat/operateinfo")) {
                    iv_menu.setVisibility(View.VISIBLE);
                    ll_return.setVisibility(View.GONE);
                } else {
                    iv_menu.setVisibility(View.GONE);
                    ll_return.setVisibility(View.VISIBLE);
                }
                // Checked after each load, so an offline device gets the error overlay over
                // whatever page finished.
                if (!YBYApp.netWorkUtil.isNetworkConnected()) {
                    error_rel.setVisibility(View.VISIBLE);
                } else {
                    error_rel.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                // Goes back in the WebView history rather than closing the fragment.
                webView.goBack();
                break;
            case R.id.refresh_btn:
                // Refresh does nothing while offline, so the error overlay stays visible.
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
