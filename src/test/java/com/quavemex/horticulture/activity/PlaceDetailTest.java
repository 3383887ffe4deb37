/*
 * Tests WebViewActivity as a place detail screen. open fills an intent with the extras a list row
 * sends, and the tests check the rendered page, the voice button, favouriting and the offline
 * error panel. setUp forgets any dialog kept from earlier screens, makes sure the server runs, and
 * zeroes the static doCollect so state from a previous test does not carry over. user varies per
 * instance, so the favourite record on the shared server belongs to this run.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.amap.MyMediaPlayer;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miip.datamanager.SharedConfiger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The place detail screen (WebViewActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailTest {
	HorticultureApplication app;
	ActivityController<WebViewActivity> controller;
	WebViewActivity screen;
	/**
	 * A varying id near 70000, taken from the nanoTime remainder, so favourite records from other
	 * runs are unlikely to match.
	 */
	long user = 70000 + System.nanoTime() % 10000;

	@Before
	public void setUp() throws Exception {
		PlaceListTest.freshDialogs();
		TestServer.ensureRunning();
		app = (HorticultureApplication) RuntimeEnvironment.getApplication();
		WebViewActivity.doCollect = 0;
	}

	/**
	 * Lat and Lng are put as floats while myLat and myLng are put as doubles, so the activity must
	 * read each with the matching getter. voice may be empty or null for a place without audio.
	 */
	private void open(int id, String name, String voice) {
		Intent i = new Intent(app, WebViewActivity.class).putExtra("Instance_name", name).putExtra("InstanceId", id)
				.putExtra("ShortDesc", "每日定时水上表演 <Water Stage>").putExtra("PicUrl", "/UploadFiles/pic/4002.jpg").putExtra("VideoUrl", voice)
				.putExtra("Lat", 31.14061f).putExtra("Lng", 120.45812f).putExtra("myLat", 31.1412).putExtra("myLng", 120.4462);
		controller = Robolectric.buildActivity(WebViewActivity.class, i).setup();
		screen = controller.get();
	}

	private void logIn() {
		SharedConfiger.saveString(app, "token", "t" + user);
		SharedConfiger.saveLongValue(app, "userId", user);
	}

	/**
	 * Matches the exact JSON fragment the server stores, so key order and spacing must match what
	 * the server writes.
	 */
	private boolean serverHoldsFavourite(int place) throws Exception {
		return TestServer.state("favourites").contains("\"userid\":" + user + ",\"instanceid\":" + place + ",\"footfavoritetype\":1");
	}

	@Test
	public void showsThePlace() throws Exception {
		open(4002, "水上演艺舞台", "/UploadFiles/voice/4002.mp3");
		assertEquals("水上演艺舞台", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		String page = shadowOf((WebView) screen.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
		// The short description reaches the page HTML-escaped, so its angle brackets appear as
		// entities.
		assertTrue(page.contains("<h3>水上演艺舞台</h3><p>每日定时水上表演 &lt;Water Stage&gt;</p>"));
		// The picture source is webShared, then a slash, then the stored path, which itself begins
		// with a slash; hence the double slash.
		assertTrue(page.contains("src=\"" + SharedConfiger.getString(app, "webShared") + "//UploadFiles/pic/4002.jpg\""));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.id_leftmenu).getVisibility());
		screen.findViewById(R.id.ll_back_menu).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void playsPausesAndResumesItsVoiceAndStopsWhenLeft() throws Exception {
		PlaceListTest.mediaReady("/UploadFiles/voice/4002.mp3");
		open(4002, "水上演艺舞台", "/UploadFiles/voice/4002.mp3");
		screen.findViewById(R.id.iv_music).performClick();
		// Playback starts asynchronously after the voice is fetched, so the first state is waited
		// for. Pause and resume take effect at once.
		TestServer.waitFor(() -> "start".equals(MyMediaPlayer.voiceState));
		screen.findViewById(R.id.iv_music).performClick();
		assertEquals("pause", MyMediaPlayer.voiceState);
		screen.findViewById(R.id.iv_music).performClick();
		assertEquals("continueStart", MyMediaPlayer.voiceState);
		// Pausing the screen stops playback entirely rather than pausing it.
		controller.pause();
		assertEquals("stop", MyMediaPlayer.voiceState);
	}

	@Test
	public void aPlaceWithoutVoiceSaysSo() throws Exception {
		open(1006, "湖心岛", "");
		screen.findViewById(R.id.iv_music).performClick();
		assertEquals("暂无语音介绍", ShadowToast.getTextOfLatestToast());
		assertEquals("stop", MyMediaPlayer.voiceState);
	}

	@Test
	public void favouritesThePlaceForTheLoggedInUser() throws Exception {
		logIn();
		open(4002, "水上演艺舞台", "");
		screen.findViewById(R.id.iv_shoucang).performClick();
		TestServer.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(serverHoldsFavourite(4002));
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void withoutAPlaceTheMenuIsHiddenAndOfflineTheErrorPanelShows() throws Exception {
		// An id of -1 stands for no place, which hides the left menu.
		open(-1, "苏州园博会", null);
		assertEquals(View.GONE, screen.findViewById(R.id.id_leftmenu).getVisibility());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Pausing and resuming makes the screen check the network again, now absent, so the error
		// panel shows. Refresh keeps the panel up until the saved network info is restored.
		controller.pause().resume();
		View error = screen.findViewById(R.id.error_rel);
		assertEquals(View.VISIBLE, error.getVisibility());
		screen.findViewById(R.id.refresh_btn).performClick();
		assertEquals(View.VISIBLE, error.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		screen.findViewById(R.id.refresh_btn).performClick();
		assertEquals(View.GONE, error.getVisibility());
	}
}
