/*
 * Logs in through LoginActivityTest's helper, opens the personal page in MapNavigation, and checks
 * that logging out clears the stored login. It also checks that gated entries lead to
 * LoginActivity once logged out. The helper leaves the login in SharedConfiger and in the
 * exchange, so a MapNavigation built afterwards shows the user name in its title.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.login.LoginActivity;
import com.quavemex.horticulture.login.LoginActivityTest;
import com.quavemex.horticulture.mytrack.TimeLineActivity;
import com.quavemex.miip.datamanager.SharedConfiger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	@Before
	public void setUp() throws Exception {
		TestServer.ensureRunning();
	}

	/**
	 * Clicks the entry and returns the class name of the activity it started. If the click started
	 * nothing, next is null and the call throws.
	 */
	private static String opens(Activity from, View entry) {
		entry.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void logoutClearsTheLoginAndGatedEntriesAskForLoginAgain() throws Exception {
		LoginActivityTest.loginWithQQ();
		MapNavigation map = Robolectric.buildActivity(MapNavigation.class).setup().get();
		// setOnItemClick(10) opens the personal page, as the user-name title checked below shows.
		map.setOnItemClick(10);
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) map.findViewById(R.id.topTv);
		assertEquals("QQ用户(QQ)", title.getText().toString());
		View personal = map.getmContent().getView();
		assertEquals(CollectActivity.class.getName(), opens(map, personal.findViewById(R.id.collect_tv)));
		assertEquals(TimeLineActivity.class.getName(), opens(map, personal.findViewById(R.id.track_tv)));

		personal.findViewById(R.id.exit_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		HorticultureApplication app = (HorticultureApplication) RuntimeEnvironment.getApplication();
		assertEquals("", SharedConfiger.getString(app, "token"));
		// The default of -1 proves that 0 was actually stored, not merely that the key is missing.
		assertEquals(0L, SharedConfiger.getLongValue(app, "userId", -1L));
		assertEquals("", SharedConfiger.getString(app, "loginName"));
		assertEquals("", app.qxtExchange.getToken());
		assertTrue(map.getmContent() instanceof HomeFragment);
		assertEquals("首页", title.getText().toString());

		assertEquals(LoginActivity.class.getName(), opens(map, personal.findViewById(R.id.collect_tv)));
		assertEquals(LoginActivity.class.getName(), opens(map, personal.findViewById(R.id.track_tv)));
		// Without a login, the same menu item sends the user to LoginActivity instead of switching
		// content.
		map.setOnItemClick(10);
		assertEquals(LoginActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// The place detail screen's favourite button is gated in the same way.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("InstanceId", 1001)).setup().get();
		assertEquals(LoginActivity.class.getName(), opens(web, web.findViewById(R.id.iv_shoucang)));
	}
}
