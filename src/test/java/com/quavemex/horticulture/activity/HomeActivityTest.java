/*
 * Exercises HomeActivity's startup. It fetches settings from TestServer and stores them in
 * SharedConfiger, shows a notice dialog with a countdown, registers or logs in the device, and
 * then starts MapNavigation; when "welcome" is unset it opens GuideActivity first. Every test
 * starts with the server running and a new "imei", so records other runs left on the shared server
 * cannot match. The flags "welcome" and "isTip" pick the path, "token" and "userId" choose between
 * registering and logging in, and the network state and API URL decide what happens when the fetch
 * fails.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miip.datamanager.SharedConfiger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private Application app;
	private String imei;

	@Before
	public void setUp() throws Exception {
		TestServer.ensureRunning();
		app = RuntimeEnvironment.getApplication();
		// The nanoTime suffix makes the id unique to each test, so finding it in
		// state("terminals") proves that this start registered it.
		imei = "t23-" + System.nanoTime();
		SharedConfiger.saveString(app, "imei", imei);
	}

	private HomeActivity start() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/**
	 * True only while the latest dialog Robolectric recorded is still on screen; false before any
	 * dialog has been created.
	 */
	private static boolean showing() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/**
	 * The start can come from a background callback, so this waits until one is queued before
	 * taking it. Taking it removes it from the shadow's list, so a later call sees the next start.
	 */
	private static Intent nextStarted(HomeActivity home) throws Exception {
		ShadowActivity s = shadowOf(home);
		TestServer.waitFor(() -> s.peekNextStartedActivity() != null);
		return s.getNextStartedActivity();
	}

	@Test
	public void splashSavesSettingsShowsNoticeRegistersDeviceAndGoesOn() throws Exception {
		SharedConfiger.saveBoolean(app, "welcome", false);
		HomeActivity home = start();
		TestServer.waitFor(HomeActivityTest::showing);
		assertEquals(20, SharedConfiger.getIntValue(app, "beancon", 0));
		assertEquals(5, SharedConfiger.getIntValue(app, "HomeExitTimer", 0));
		String notice = SharedConfiger.getString(app, "NoticeToTourisit");
		assertTrue(notice.startsWith("欢迎来到园博园"));

		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(notice, ((TextView) d.findViewById(R.id.dialog_tv)).getText().toString());
		assertEquals("游客须知", ((TextView) d.findViewById(R.id.app_update_title_tv)).getText().toString());
		Button ok = (Button) d.findViewById(R.id.secong_bt);
		// While counting down, the label carries a seconds count from 5 to 1 and the button
		// ignores clicks; HomeExitTimer stored as 5 sets where the count begins.
		TestServer.waitFor(() -> ok.getText().toString().matches("我知道了 \\([1-5]S\\)"));
		assertFalse(ok.isClickable());
		TestServer.waitFor(() -> TestServer.state("terminals").contains(imei));

		TestServer.waitFor(() -> ok.getText().toString().equals("我知道了"));
		assertTrue(ok.isClickable());
		CheckBox noTip = (CheckBox) d.findViewById(R.id.notip_cb);
		// Ticking the box stores isTip as false at once, before the dialog is confirmed; the next
		// test relies on that flag to skip the notice.
		noTip.performClick();
		assertFalse(SharedConfiger.getBoolean(app, "isTip", true));
		ok.performClick();
		assertEquals(MapNavigation.class.getName(), nextStarted(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertFalse(d.isShowing());
	}

	@Test
	public void loggedInDeviceLogsInAndNoTipSkipsTheNotice() throws Exception {
		SharedConfiger.saveBoolean(app, "welcome", false);
		SharedConfiger.saveBoolean(app, "isTip", false);
		SharedConfiger.saveString(app, "token", "t23token");
		SharedConfiger.saveLongValue(app, "userId", 7L);
		HomeActivity home = start();
		assertEquals(MapNavigation.class.getName(), nextStarted(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertFalse(showing());
		TestServer.waitFor(() -> TestServer.state("logins").contains(imei));
		// With both a token and a non-zero user id the device logs in instead of registering, so
		// its id must not appear among the terminals.
		assertFalse(TestServer.state("terminals").contains(imei));

		// a token without a user id only registers the terminal
		SharedConfiger.saveLongValue(app, "userId", 0L);
		start();
		TestServer.waitFor(() -> TestServer.state("terminals").contains(imei));
	}

	@Test
	public void firstRunOpensTheGuideWhoseResultDecides() throws Exception {
		// "welcome" is left unset here, so the start is treated as a first run. Storing this flag
		// as false beforehand shows that the start itself sets it back to true.
		SharedConfiger.saveBoolean(app, "ShowBludDiolag", false);
		HomeActivity home = start();
		// A true flag lets MapNavigation show its bluetooth prompt later; HomeFragmentTest shows
		// the prompt setting it back to false.
		assertTrue(SharedConfiger.getBoolean(app, "ShowBludDiolag", false));
		ShadowActivity.IntentForResult guide = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());
		// The request code equals the result the guide gives on back, 100001.
		assertEquals(100001, guide.requestCode);
		// Settings are still fetched behind the guide, but the notice and the registration wait
		// until the guide reports.
		TestServer.waitFor(() -> SharedConfiger.getIntValue(app, "beancon", 0) == 20);
		assertFalse(showing());
		assertFalse(TestServer.state("terminals").contains(imei));

		// Result 100001, the guide's back-key close, finishes home without going on.
		shadowOf(home).receiveResult(guide.intent, 100001, null);
		assertTrue(home.isFinishing());

		home = start();
		guide = shadowOf(home).getNextStartedActivityForResult();
		TestServer.waitFor(() -> SharedConfiger.getIntValue(app, "beancon", 0) == 20);
		// Lowering the timer to 1 after the fetch makes the countdown short. Result 100002, from
		// skip or enter, resumes the normal path with the notice.
		SharedConfiger.saveIntValue(app, "HomeExitTimer", 1);
		shadowOf(home).receiveResult(guide.intent, 100002, null);
		assertTrue(showing());
		Button ok = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.secong_bt);
		TestServer.waitFor(() -> ok.getText().toString().equals("我知道了"));
	}

	@Test
	public void failedFetchResetsSettingsAndOfflineGoesOnWithoutNotice() throws Exception {
		SharedConfiger.saveBoolean(app, "welcome", false);
		SharedConfiger.saveString(app, "NoticeToTourisit", "old");
		SharedConfiger.saveIntValue(app, "beancon", 7);
		((HorticultureApplication) app).qxtExchange.setApiUrl("http://127.0.0.1:1/");
		HomeActivity home = start();
		assertEquals(MapNavigation.class.getName(), nextStarted(home).getComponent().getClassName());
		assertEquals("", SharedConfiger.getString(app, "NoticeToTourisit"));
		assertEquals(50, SharedConfiger.getIntValue(app, "beancon", 0));
		assertEquals(5, SharedConfiger.getIntValue(app, "HomeExitTimer", 0));
		assertFalse(showing());

		// offline: the stored notice is not shown and the device is not registered
		SharedConfiger.saveString(app, "NoticeToTourisit", "old");
		// With no active network, home goes straight on to MapNavigation and does not show even
		// the stored "old" notice.
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		((HorticultureApplication) app).qxtExchange.setApiUrl(TestServer.BASE);
		home = start();
		assertEquals(MapNavigation.class.getName(), nextStarted(home).getComponent().getClassName());
		assertFalse(showing());
		assertFalse(TestServer.state("terminals").contains(imei));

		// offline first run: nothing goes on behind the guide, its result does
		SharedConfiger.saveBoolean(app, "welcome", true);
		SharedConfiger.saveIntValue(app, "beancon", 7);
		home = start();
		ShadowActivity.IntentForResult guide = shadowOf(home).getNextStartedActivityForResult();
		// Clears the guide launch so that peekNextStartedActivity below sees only starts made
		// after this point.
		shadowOf(home).clearNextStartedActivities();
		TestServer.waitFor(() -> SharedConfiger.getIntValue(app, "beancon", 0) == 20);
		// Sleeps, then runs every pending main-looper task, so a start posted by a delayed
		// callback would show up. None must appear, because offline nothing moves on until the
		// guide answers.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(home).peekNextStartedActivity());
		assertFalse(home.isFinishing());
		shadowOf(home).receiveResult(guide.intent, 100002, null);
		assertEquals(MapNavigation.class.getName(), nextStarted(home).getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
