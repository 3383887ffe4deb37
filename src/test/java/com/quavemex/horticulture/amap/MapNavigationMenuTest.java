/*
 * Checks the sliding menu and the back key of MapNavigation. Every menu row must open its fragment
 * with the right title and close the menu, and the scan row must start another activity. Back must
 * step out of web sub-pages, then return to the home screen, then ask for a second press before
 * finishing. Each test starts a fresh activity and idles the main looper so posted fragment
 * transactions have run, and the pick and back helpers idle it again after every action. A last
 * test runs the base activity with no menu data.
 */
package com.quavemex.horticulture.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.activity.FirstFragment;
import com.quavemex.horticulture.activity.GongAnReXianFragment;
import com.quavemex.horticulture.activity.HomeFragment;
import com.quavemex.horticulture.activity.HuoDongFragment;
import com.quavemex.horticulture.activity.QuanJingFragment;
import com.quavemex.horticulture.activity.SaoyisaoActivity;
import com.quavemex.horticulture.activity.ServerFragment;
import com.quavemex.horticulture.activity.SettingFragment;
import com.quavemex.horticulture.activity.SubjectLineFragment;
import com.quavemex.horticulture.activity.TrafficFragment;
import com.quavemex.horticulture.activity.ZiXunFragment;
import com.quavemex.miipbase.activity.FragmentBaseActivity;
import com.quavemex.miipbase.entity.LeftMenu;
import com.quavemex.miipbase.fragment.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapNavigationMenuTest {
	private ActivityController<MapNavigation> controller;
	private MapNavigation nav;

	@Before
	public void setUp() throws Exception {
		TestServer.ensureRunning();
		controller = Robolectric.buildActivity(MapNavigation.class).setup();
		nav = controller.get();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private void pick(int position) {
		ListView list = nav.findViewById(R.id.lv_fragment);
		// Builds the row view from the adapter so the click carries a row view, as a real tap
		// would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	private String title() {
		return ((TextView) nav.findViewById(R.id.topTv)).getText().toString();
	}

	private void back() {
		// Asserting true checks that the activity consumes the back key itself rather than passing
		// it on.
		assertTrue(nav.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void menuOpensEachItemsScreen() throws Exception {
		assertTrue(nav.getmContent() instanceof HomeFragment);
		assertEquals("首页", title());
		View menuButton = nav.findViewById(R.id.topButton);
		menuButton.performClick();
		assertTrue(nav.getSlidingMenu().isMenuShowing());
		menuButton.performClick();
		assertFalse(nav.getSlidingMenu().isMenuShowing());

		ListView list = nav.findViewById(R.id.lv_fragment);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_item_name)).getText()).append(' ');
		}
		// The positions used below depend on this row order.
		assertEquals("首页 地图导览 游程推荐 园博资讯 园博活动 公安热线 交通指南 服务信息 一扫无疑 全景展示 个人中心 设置 ", names.toString());
		// Menu position, fragment class and title for each row. Home comes last so the loop ends
		// back on the home screen; row 8 is checked separately below.
		Object[][] screens = {
				{ 1, FirstFragment.class, "地图导览" }, { 2, SubjectLineFragment.class, "游程推荐" },
				{ 3, ZiXunFragment.class, "园博资讯" }, { 4, HuoDongFragment.class, "园博活动" },
				{ 5, GongAnReXianFragment.class, "公安热线" }, { 6, TrafficFragment.class, "交通指南" },
				{ 7, ServerFragment.class, "服务信息" }, { 9, QuanJingFragment.class, "全景展示" },
				{ 11, SettingFragment.class, "设置" }, { 0, HomeFragment.class, "首页" } };
		for (Object[] s : screens) {
			// Opens the menu first, so each pick must also close it again.
			nav.toggle();
			pick((Integer) s[0]);
			BaseFragment f = nav.getmContent();
			assertSame(s[1], f.getClass());
			assertTrue(f.isVisible());
			assertEquals(s[2], title());
			assertFalse(nav.getSlidingMenu().isMenuShowing());
		}

		pick(8);
		// The start of the scan screen is waited for rather than read at once.
		TestServer.waitFor(() -> shadowOf(nav).peekNextStartedActivity() != null);
		assertEquals(SaoyisaoActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Mimics following a link inside a web page: reports the sub-page as started and lets the web
	 * view go back.
	 */
	private WebView subPage(WebView web, String url) {
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).setCanGoBack(true);
		return web;
	}

	@Test
	public void backFollowsTheShownScreen() throws Exception {
		pick(11);
		back();
		assertTrue(nav.getmContent() instanceof HomeFragment);

		pick(3);
		WebView news = subPage(ZiXunFragment.webView, "http://www.expo-site.example/index.php/Wap/dyten/id/7.html");
		// In the news and events lists, back reloads the list page instead of leaving, and the
		// fragment stays shown.
		back();
		assertTrue(nav.getmContent() instanceof ZiXunFragment);
		assertEquals("http://www.expo-site.example/index.php/Wap/listdyten/id/100.html", shadowOf(news).getLastLoadedUrl());
		// With the static menu icon made visible, back leaves the page for the home screen.
		ZiXunFragment.iv_menu.setVisibility(View.VISIBLE);
		back();
		assertTrue(nav.getmContent() instanceof HomeFragment);

		pick(4);
		WebView events = subPage(HuoDongFragment.webView, "http://www.expo-site.example/index.php/Wap/dyten/id/8.html");
		back();
		assertEquals("http://www.expo-site.example/index.php/Wap/listdyten/id/101.html", shadowOf(events).getLastLoadedUrl());

		pick(9);
		WebView pano = subPage(QuanJingFragment.webView, "http://www.bigpixel.cn/panos/other/");
		back();
		assertEquals("http://www.bigpixel.cn/panos/hortexpo/", shadowOf(pano).getLastLoadedUrl());
		QuanJingFragment.iv_menu.setVisibility(View.VISIBLE);
		back();
		assertTrue(nav.getmContent() instanceof HomeFragment);
		assertEquals("首页", title());

		pick(5);
		// The police and traffic pages step back with goBack, once per press. They stay shown
		// until the web view can go back no further.
		WebView police = subPage(((GongAnReXianFragment) nav.getmContent()).webView, TestServer.BASE + "Horticulture/CMS/Mess?id=1");
		back();
		assertEquals(1, shadowOf(police).getGoBackInvocations());
		pick(6);
		WebView traffic = subPage(((TrafficFragment) nav.getmContent()).webView, TestServer.BASE + "Horticulture/WeChat/other");
		back();
		assertEquals(1, shadowOf(traffic).getGoBackInvocations());
		assertTrue(nav.getmContent() instanceof TrafficFragment);
		shadowOf(traffic).setCanGoBack(false);
		back();
		assertTrue(nav.getmContent() instanceof HomeFragment);

		// Keys other than back are not consumed.
		assertFalse(nav.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		back();
		// On the home screen the first back only shows a "press again to exit" toast; the second
		// press finishes the activity.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(nav.isFinishing());
		back();
		assertTrue(nav.isFinishing());
	}

	@Test
	public void withoutMenuDataRefreshAndSavingStateLeaveTheScreenAlone() {
		LeftMenu[] menus = FragmentBaseActivity.leftMenudata;
		// leftMenudata is static and shared between activities, so it is restored in finally even
		// when an assertion fails.
		FragmentBaseActivity.leftMenudata = null;
		try {
			ActivityController<FragmentBaseActivity> empty = Robolectric.buildActivity(FragmentBaseActivity.class).setup();
			// With no menu data, a refresh click and a save-state pass must run through and leave
			// the activity with no current fragment.
			empty.get().refreshButton.performClick();
			empty.pause().saveInstanceState(new Bundle()).stop().destroy();
			assertNull(empty.get().getCurrentFragment());
		} finally {
			FragmentBaseActivity.leftMenudata = menus;
		}
	}
}
