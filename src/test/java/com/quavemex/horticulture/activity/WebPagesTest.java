/*
 * Drives each web-page screen of the app, both as fragments inside MapNavigation and as standalone
 * activities, and checks the same contract on every one. The expected page is loaded first. A page
 * that finishes while offline shows the error panel. Refresh does nothing while offline and
 * reloads the page once the network is back. Connectivity is switched through Robolectric's shadow
 * ConnectivityManager, and the shared check works on any root view that holds the web view, the
 * error panel and the refresh button.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.miipbase.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	private static final String WEB = TestServer.BASE + "/Horticulture/";
	private final ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
	private final ShadowConnectivityManager net = shadowOf(cm);
	/**
	 * Captured when the test instance is built, before any test turns the network off; restoring
	 * this object is what brings the device back online.
	 */
	private final NetworkInfo online = cm.getActiveNetworkInfo();

	// Offline the finished page shows the error panel and refresh does nothing; online refresh reloads the page.
	private void offlineThenRefresh(View root, String url) {
		WebView web = root.findViewById(R.id.wv_content);
		View error = root.findViewById(R.id.error_rel), refresh = root.findViewById(R.id.refresh_btn);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		net.setActiveNetworkInfo(null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, error.getVisibility());
		// A marker load: if the offline refresh reloaded anything, the last loaded URL would no
		// longer be this one.
		web.loadUrl("about:blank");
		refresh.performClick();
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		net.setActiveNetworkInfo(online);
		refresh.performClick();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void webFragmentsLoadTheirPagesAndRecoverFromOffline() throws Exception {
		TestServer.ensureRunning();
		ActivityController<MapNavigation> c = Robolectric.buildActivity(MapNavigation.class).setup();
		MapNavigation nav = c.get();
		Object[][] pages = {
				{ new ZiXunFragment(), "园博资讯", "http://www.expo-site.example/index.php/Wap/listdyten/id/100.html" },
				{ new HuoDongFragment(), "园博活动", "http://www.expo-site.example/index.php/Wap/listdyten/id/101.html" },
				{ new GongAnReXianFragment(), "公安热线", WEB + "CMS/MessList?pageIndex=1&keyWord=" },
				{ new TrafficFragment(), "交通指南", WEB + "WeChat/touristnotice" },
				{ new ServerFragment(), "服务信息", WEB + "WeChat/operateinfo" },
				{ new QuanJingFragment(), "全景展示", "http://www.bigpixel.cn/panos/hortexpo/" } };
		for (Object[] p : pages) {
			nav.switchConent((BaseFragment) p[0], (String) p[1]);
			// Runs the posted fragment transaction so the new fragment is attached and has a view
			// before it is inspected.
			ShadowLooper.idleMainLooper();
			assertSame(p[0], nav.getmContent());
			assertEquals(p[1], ((TextView) nav.findViewById(R.id.topTv)).getText().toString());
			offlineThenRefresh(((BaseFragment) p[0]).getView(), (String) p[2]);
		}
		c.pause().stop().destroy();
	}

	@Test
	public void trafficAndSuggestionScreensLoadTheirPagesAndRecoverFromOffline() {
		Object[][] screens = { { TrafficActivity.class, "交通指南", WEB + "WeChat/touristnotice" },
				{ SuggestionLineActivity.class, "建议路线", WEB + "WeChat/suggestionline" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) s[0]).setup().get();
			assertEquals(s[1], ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
			offlineThenRefresh(a.getWindow().getDecorView(), (String) s[2]);
			// The back control must finish the activity; this is checked before the next screen is
			// built.
			a.findViewById(R.id.ll_back_menu).performClick();
			assertEquals(true, a.isFinishing());
		}
		// Starting a screen with no network at all: nothing is loaded and the error panel is
		// visible at once, without waiting for any page to finish.
		net.setActiveNetworkInfo(null);
		Activity a = Robolectric.buildActivity(TrafficActivity.class).setup().get();
		assertNull(shadowOf((WebView) a.findViewById(R.id.wv_content)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.error_rel).getVisibility());
	}
}
