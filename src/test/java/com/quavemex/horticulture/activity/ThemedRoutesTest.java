/*
 * Tests the themed-route flow inside MapNavigation: the route pager loaded from the shared test
 * server, the stop list opened from a route's picture, the route map and detail screens started
 * from that list, and the no-data and offline panels of both screens. Some tests point the app's
 * API at a port that gives no answer, or at a small local server whose single reply each test sets
 * through answer, and then recover with refreshAfterOffline. setUp deletes the cached route
 * pictures so each test downloads them fresh. tearDown destroys the map screen and stops any local
 * server.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.adapter.SubjectListAdapter;
import com.quavemex.horticulture.amap.DownLoadFile;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.amap.MapNavigationActivity;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.amap.MyMediaPlayer;
import com.quavemex.horticulture.entity.Source;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Themed routes: SubjectLineFragment's pager, SubListFragMent's stops, the route map. */
@RunWith(RobolectricTestRunner.class)
public class ThemedRoutesTest {
	HorticultureApplication app;
	ActivityController<MapNavigation> controller;
	MapNavigation map;

	@Before
	public void setUp() throws Exception {
		PlaceListTest.freshDialogs();
		app = (HorticultureApplication) RuntimeEnvironment.getApplication();
		app.location = PlaceListTest.fix(PlaceListTest.IN_LAT, PlaceListTest.IN_LNG);
		// a picture download of an earlier test's screen may still report: let it land before its file goes
		Thread.sleep(300);
		TestServer.waitFor(() -> true);
		// Deleting the cached pictures for these four ids makes the routes download them again,
		// and the downloaded checks depend on that.
		for (String id : new String[] {"11", "12", "21", "22"}) {
			new File(DownLoadFile.SDFileDir + "juyby" + id + ".jpg").delete();
		}
		controller = PlaceListTest.startMap(app);
		map = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		if (routeList != null) {
			// A delay of 0 stops the local server at once; only tests that called answering have
			// one.
			routeList.stop(0);
		}
	}

	/**
	 * Set only by answering and stopped in tearDown.
	 */
	HttpServer routeList;
	/**
	 * Read on every request, so changing it changes the next reply without restarting the server.
	 */
	String answer;

	/** A server whose every answer is a success carrying answer as its data; its address. */
	private String answering() throws Exception {
		// Port 0 lets the system pick a free port, which the returned address reads back.
		routeList = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		routeList.createContext("/", ex -> {
			// The body wraps answer as the Data of a successful envelope; an answer of [] gives a
			// success whose Data is an empty array.
			byte[] b = ("{\"State\":true,\"ErrorMessage\":\"\",\"ErrorCode\":0,\"Data\":" + answer + "}").getBytes("UTF-8");
			// The length is the byte count of the UTF-8 body rather than the character count,
			// since route names take several bytes per character.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		routeList.start();
		return "http://127.0.0.1:" + routeList.getAddress().getPort() + "/";
	}

	/** Offline, the screen comes back with its error panel; online again, its refresh button reloads. */
	private void refreshAfterOffline(View screen) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Pausing and resuming makes the screen check the network again, and it finds none.
		controller.pause().resume();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.error_rel).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		// The reload runs asynchronously, so callers wait for its outcome.
		screen.findViewById(R.id.refresh_btn).performClick();
	}

	private ViewPager openRoutes() throws Exception {
		map.setOnItemClick(2);
		// Item 2 switches the content to the route fragment; its view and its two-page adapter
		// arrive asynchronously.
		TestServer.waitFor(() -> map.getmContent().getView() != null);
		final ViewPager pager = (ViewPager) map.getmContent().getView().findViewById(R.id.viewpager);
		// The shared server offers two routes, so a count of 2 means its answer has been applied.
		TestServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		return pager;
	}

	private static View page(ViewPager pager, String line) {
		// Pages are matched by line name rather than by child index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((TextView) pager.getChildAt(i).findViewById(R.id.tv_line)).getText().toString().equals(line)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + line);
	}

	/** The view's background is a downloaded picture, not a resource. */
	private static boolean downloaded(View v) {
		// The loading placeholder carries its resource id, so -1 here tells a downloaded bitmap
		// apart from it.
		return v.getBackground() instanceof BitmapDrawable && shadowOf(v.getBackground()).getCreatedFromResId() == -1;
	}

	private ListView openStops(ViewPager pager, String line) throws Exception {
		// Clicking a page's picture replaces the routes with that route's stop list.
		page(pager, line).findViewById(R.id.iv_shang).performClick();
		TestServer.waitFor(() -> map.getmContent().getView() != null);
		final View stops = map.getmContent().getView();
		// The stops arrive asynchronously; once an adapter is set, they have loaded.
		TestServer.waitFor(() -> ((ListView) stops.findViewById(R.id.lv_science)).getAdapter() != null);
		return (ListView) stops.findViewById(R.id.lv_science);
	}

	@Test
	public void pagerShowsTheServersRoutes() throws Exception {
		final ViewPager pager = openRoutes();
		assertEquals("游程推荐", ((TextView) map.findViewById(R.id.topTv)).getText().toString());
		View first = pager.getChildAt(0), second = pager.getChildAt(1);
		assertEquals("经典园林线", ((TextView) first.findViewById(R.id.tv_line)).getText().toString());
		assertEquals("苏州园、扬州园、南京园，一路江南。", ((TextView) first.findViewById(R.id.tv_remark)).getText().toString());
		assertEquals(5, ((LinearLayout) first.findViewById(R.id.ll_image)).getChildCount());
		assertEquals(Color.argb(204, 46, 139, 87), ((ColorDrawable) first.findViewById(R.id.re_backColor).getBackground()).getColor());
		assertEquals("湖滨休闲线", ((TextView) second.findViewById(R.id.tv_line)).getText().toString());
		assertEquals(4, ((LinearLayout) second.findViewById(R.id.ll_image)).getChildCount());
		assertEquals(Color.argb(153, 30, 144, 255), ((ColorDrawable) second.findViewById(R.id.re_backColor).getBackground()).getColor());

		// Only the current page downloads its pictures; the second page keeps the loading
		// placeholder until the pager moves to it.
		TestServer.waitFor(() -> downloaded(first.findViewById(R.id.iv_shang)) && downloaded(first.findViewById(R.id.ll_all)));
		// The picture is set as the background, which leaves the image drawable empty.
		assertEquals(null, ((ImageView) first.findViewById(R.id.iv_shang)).getDrawable());
		assertEquals(R.mipmap.loading_pic, shadowOf(second.findViewById(R.id.iv_shang).getBackground()).getCreatedFromResId());
		pager.setCurrentItem(1);
		TestServer.waitFor(() -> downloaded(second.findViewById(R.id.iv_shang)));
		LinearLayout dots = (LinearLayout) map.getmContent().getView().findViewById(R.id.llyt_welcome_dot);
		// One dot per route.
		assertEquals(2, dots.getChildCount());
	}

	@Test
	public void aRouteListsItsStopsWhichOpenTheRouteMap() throws Exception {
		ListView stops = openStops(openRoutes(), "湖滨休闲线");
		assertTrue(map.getmContent() instanceof SubListFragMent);
		// Opening a route stores its id in the static Route_id.
		assertEquals(2, MapNavigation.Route_id);
		assertEquals("湖滨休闲线", ((TextView) map.findViewById(R.id.topTv)).getText().toString());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < stops.getAdapter().getCount(); i++) {
			View row = stops.getAdapter().getView(i, null, stops);
			names.add(((TextView) row.findViewById(R.id.tv_garden)).getText().toString());
			// Every row shows a distance ending in the unit character.
			assertTrue(((TextView) row.findViewById(R.id.tv_distance)).getText().toString().endsWith("米"));
		}
		assertEquals(Arrays.asList("假山园", "月季园", "花艺互动体验馆", "园博纪念品商店"), names);

		map.getmContent().getView().findViewById(R.id.change_iv).performClick();
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals(MapNavigationActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(2, route.getIntExtra("Route_id", 0));
		assertEquals("湖滨休闲线", route.getStringExtra("LineName"));
		// The stops go to the route map as JSON and are read back here as Source objects; the
		// third one carries instance 4001.
		List<Source> sent = new Gson().fromJson(route.getStringExtra("SourceList"), new TypeToken<List<Source>>() {}.getType());
		assertEquals(4001, sent.get(2).getInsmodel().getInstance_id().intValue());

		stops.getAdapter().getView(0, null, stops).findViewById(R.id.re_dzq).performClick();
		route = shadowOf(map).getNextStartedActivity();
		assertEquals(2, route.getIntExtra("Route_id", 0));
		// Re-serializing the decoded list gives the same string, so the row's button sends the
		// same stops as the map button.
		assertEquals(route.getStringExtra("SourceList"), new Gson().toJson(sent));
		// The route map built from that intent takes its title from LineName.
		MapNavigationActivity routeMap = Robolectric.buildActivity(MapNavigationActivity.class, route).setup().get();
		assertEquals("湖滨休闲线", ((TextView) routeMap.findViewById(R.id.tv_title)).getText().toString());

		stops.getAdapter().getView(2, null, stops).findViewById(R.id.linear_jump).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("花艺互动体验馆", detail.getStringExtra("Instance_name"));
		assertEquals(4001, detail.getIntExtra("InstanceId", 0));
		assertEquals("/UploadFiles/voice/4001.mp3", detail.getStringExtra("VideoUrl"));

		map.findViewById(R.id.ll_return).performClick();
		// Return goes back to the route pager, which reopens on item 1, the route opened last.
		assertTrue(map.getmContent() instanceof SubjectLineFragment);
		TestServer.waitFor(() -> map.getmContent().getView() != null);
		final ViewPager back = (ViewPager) map.getmContent().getView().findViewById(R.id.viewpager);
		TestServer.waitFor(() -> back.getAdapter() != null && back.getCurrentItem() == 1);
	}

	@Test
	public void withoutAnAnswerNoRoutesShowAndOfflineTheErrorPanelStaysUntilRefreshedOnline() throws Exception {
		// Port 1 on the loopback address gives the route request no answer, so the fragment shows
		// its no-data panel.
		app.qxtExchange.setApiUrl("http://127.0.0.1:1/");
		map.setOnItemClick(2);
		TestServer.waitFor(() -> map.getmContent().getView() != null
				&& map.getmContent().getView().findViewById(R.id.re_noData).getVisibility() == View.VISIBLE);
		app.qxtExchange.setApiUrl(TestServer.BASE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Reopening the routes while offline shows the error panel instead of loading.
		map.setOnItemClick(2);
		TestServer.waitFor(() -> map.getmContent().getView() != null);
		View routes = map.getmContent().getView();
		View error = routes.findViewById(R.id.error_rel);
		assertEquals(View.VISIBLE, error.getVisibility());
		routes.findViewById(R.id.refresh_btn).performClick();
		// A refresh while still offline leaves the panel shown.
		assertEquals(View.VISIBLE, error.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		routes.findViewById(R.id.refresh_btn).performClick();
		// Online, the refresh hides the panel at once, and the two routes then load in the
		// background.
		assertEquals(View.GONE, error.getVisibility());
		final ViewPager pager = (ViewPager) routes.findViewById(R.id.viewpager);
		TestServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
	}

	@Test
	public void anAnswerWithoutRoutesDropsTheOldPagesAndARouteWithoutPictureIdsStillLoads() throws Exception {
		final ViewPager pager = openRoutes();
		final View routes = map.getmContent().getView();
		answer = "[]";
		// From here on, the local server answers every request with an empty route list.
		app.qxtExchange.setApiUrl(answering());
		refreshAfterOffline(routes);
		TestServer.waitFor(() -> routes.findViewById(R.id.re_noData).getVisibility() == View.VISIBLE);
		// The empty answer removes the pages left from the earlier load.
		assertEquals(0, pager.getChildCount());

		// A route with only an id, a name and a star level, and no picture ids, must still build a
		// page and hide the no-data panel.
		answer = "[{\"id\":3,\"line_name\":\"新线\",\"star_level\":1}]";
		// The same server keeps running; only the reply it reads changes.
		refreshAfterOffline(routes);
		TestServer.waitFor(() -> pager.getAdapter() != null);
		assertEquals(View.GONE, routes.findViewById(R.id.re_noData).getVisibility());
	}

	@Test
	public void hiddenAndShownAgainOfflineTheRoutesDrawNoRecycledPicture() throws Exception {
		final ViewPager pager = openRoutes();
		final View first = pager.getChildAt(0);
		// Waits until the first page shows downloaded pictures, so any recycled bitmap among them
		// would be visible to the checks below.
		TestServer.waitFor(() -> downloaded(first.findViewById(R.id.iv_shang)) && downloaded(first.findViewById(R.id.ll_all)));
		FragmentManager fm = map.getSupportFragmentManager();
		// commitNow applies the hide at once, before the network goes away.
		fm.beginTransaction().hide(map.getmContent()).commitNow();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Showing the fragment again while offline brings up the error panel.
		fm.beginTransaction().show(map.getmContent()).commitNow();
		View routes = map.getmContent().getView();
		assertEquals(View.VISIBLE, routes.findViewById(R.id.error_rel).getVisibility());
		for (int i = 0; i < pager.getChildCount(); i++) {
			for (int id : new int[] {R.id.iv_shang, R.id.ll_all}) {
				Drawable d = pager.getChildAt(i).findViewById(id).getBackground();
				// Drawing a recycled bitmap throws on Android, so no page background may hold one.
				assertFalse(d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().isRecycled());
			}
		}
		shadowOf(cm).setActiveNetworkInfo(online);
		routes.findViewById(R.id.refresh_btn).performClick();
		TestServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
	}

	@Test
	public void aStopListThatFoundNothingShowsItsStopsOnceARefreshFindsThem() throws Exception {
		ViewPager pager = openRoutes();
		// This time the stops request gets no answer, so the list shows its no-data panel.
		app.qxtExchange.setApiUrl("http://127.0.0.1:1/");
		page(pager, "湖滨休闲线").findViewById(R.id.iv_shang).performClick();
		TestServer.waitFor(() -> map.getmContent() instanceof SubListFragMent && map.getmContent().getView() != null);
		final View stops = map.getmContent().getView();
		TestServer.waitFor(() -> stops.findViewById(R.id.re_noData).getVisibility() == View.VISIBLE);
		app.qxtExchange.setApiUrl(TestServer.BASE);
		// With the API restored, the offline round trip and the refresh must load the stops that
		// were missing.
		refreshAfterOffline(stops);
		TestServer.waitFor(() -> ((ListView) stops.findViewById(R.id.lv_science)).getAdapter() != null);
		assertEquals(View.GONE, stops.findViewById(R.id.re_noData).getVisibility());
	}

	@Test
	public void aStopsLateVoiceOrPictureGoesToNoOtherRow() throws Exception {
		PlaceListTest.mediaReady("/UploadFiles/voice/1004.mp3");
		ListView stops = openStops(openRoutes(), "湖滨休闲线");
		SubjectListAdapter rows = (SubjectListAdapter) stops.getAdapter();
		// myHandler is the adapter's private handler, read and replaced through reflection.
		final Handler own = ReflectionHelpers.getField(rows, "myHandler");
		final boolean[] answered = {false};
		// The wrapper runs the original handling first and then sets the flag, so waiting on the
		// flag waits until the adapter has handled a message.
		ReflectionHelpers.setField(rows, "myHandler", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				own.handleMessage(msg);
				answered[0] = true;
			}
		});
		// Both row views are built fresh from the adapter: clicking row 0 starts a voice download,
		// while row 3 has no voice and only toasts.
		View voiced = rows.getView(0, null, stops), silent = rows.getView(3, null, stops);
		voiced.findViewById(R.id.re_yuyin).performClick();
		assertEquals("下载中", ((TextView) voiced.findViewById(R.id.tv_bz)).getText().toString());
		silent.findViewById(R.id.re_yuyin).performClick();
		assertEquals("暂无语音介绍", ShadowToast.getTextOfLatestToast());
		TestServer.waitFor(() -> answered[0]);
		// The finished download must update only the row that asked for it: the silent row keeps
		// its play label, and the player state is still stop.
		assertEquals("播放", ((TextView) silent.findViewById(R.id.tv_bz)).getText().toString());
		assertEquals("stop", MyMediaPlayer.voiceState);
		voiced.findViewById(R.id.re_yuyin).performClick();
		// A second click on the voiced row, after its download, starts playback and shows the
		// pause label.
		assertEquals("暂停", ((TextView) voiced.findViewById(R.id.tv_bz)).getText().toString());

		Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();
		// Two stops that carry only picture urls.
		List<Source> two = new Gson().fromJson("[{\"insmodel\":{\"picurl\":\"/UploadFiles/pic/3001.jpg\"}},{\"insmodel\":{\"picurl\":\"/UploadFiles/pic/3002.jpg\"}}]",
				new TypeToken<List<Source>>() {}.getType());
		// A new adapter over these stops, with its own picture map, is handed to the shared check
		// together with the list and rows 0 and 1.
		PlaceListTest.latePictureLeavesTheReusedRow(new SubjectListAdapter(map, map, two, 2, 0.0, 0.0, loaded), loaded, stops, 0, 1);
	}
}
