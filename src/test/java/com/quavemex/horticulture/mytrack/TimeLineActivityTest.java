/*
 * Drives the timeline screen under Robolectric against the shared test server. One test logs in,
 * collects three places and checks the list rows, the picture loading and the detail intent a tap
 * starts. The other opens the screen with no login and expects it to finish and start the login
 * screen. Server answers arrive asynchronously, so each check polls with TestServer.waitFor
 * instead of asserting at once.
 */
package com.quavemex.horticulture.mytrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.activity.CollectActivityTest;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.login.LoginActivity;
import com.quavemex.horticulture.login.LoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeLineActivityTest {
	@Before
	public void setUp() throws Exception {
		// The activity sends its request as soon as it is set up, so the test server must already
		// be up.
		TestServer.ensureRunning();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void footprintsByDateWithPicturesOpenThePlace() throws Exception {
		long user = LoginActivityTest.loginWithQQ();
		// The test expects these three collects to give two rows, with the first row opening 1003,
		// the last place collected.
		CollectActivityTest.create(user, 1001, 0);
		CollectActivityTest.create(user, 1002, 1);
		CollectActivityTest.create(user, 1003, 0);
		TimeLineActivity a = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.listview_lv);
		// Rows appear only after the server answer is bound to the list. Checking both the adapter
		// and the child count keeps the asserts from reading an empty list.
		TestServer.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
		View row = lv.getChildAt(0);
		assertEquals("爱鸟林", text(row, R.id.timeline_title_tv));
		assertEquals("苏州园", text(lv.getChildAt(1), R.id.timeline_title_tv));
		// The text is passed as the failure message so a mismatch shows the real value. The time
		// must be a zero-padded date and a clock time, split by a newline.
		assertTrue(text(row, R.id.time_tv), text(row, R.id.time_tv).matches("\\d{4}-\\d\\d-\\d\\d\n\\d\\d:\\d\\d:\\d\\d"));
		ImageView pic = (ImageView) ((LinearLayout) row.findViewById(R.id.pic_lin)).getChildAt(0);
		// The picture is loaded after the row is shown, so its drawable is polled for rather than
		// read once.
		TestServer.waitFor(() -> pic.getDrawable() != null);

		lv.performItemClick(row, 0, 0);
		// The started intent is only recorded, not launched, so its component and extras can be
		// read here.
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1003, detail.getIntExtra("InstanceId", 0));
		assertEquals("爱鸟林", detail.getStringExtra("Instance_name"));
		assertEquals("/UploadFiles/voice/1003.mp3", detail.getStringExtra("VideoUrl"));
	}

	@Test
	public void refusedRequestLeadsToLogin() throws Exception {
		TimeLineActivity a = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		// With no login the request is refused, and the activity is expected to finish and start
		// LoginActivity.
		TestServer.waitFor(() -> a.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
