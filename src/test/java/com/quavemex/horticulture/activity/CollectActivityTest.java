/*
 * Tests the favourites screen CollectActivity against the park server. Favourites are stored over
 * HTTP for a user logged in through LoginActivityTest. The XListView is then checked for ten-row
 * paging, pull-to-refresh through synthetic touch events, and opening a place. Further checks
 * cover the late-picture case shared with PlaceListTest and the redirect to login when the server
 * refuses the request. headerHeight forces a layout to read the refresh header's height.
 * afterDelay advances the main looper's clock so delayed callbacks run.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.adapter.CollectListAdapter;
import com.quavemex.horticulture.entity.Source;
import com.quavemex.horticulture.login.LoginActivity;
import com.quavemex.horticulture.login.LoginActivityTest;
import com.quavemex.horticulture.util.XListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
	/**
	 * Twelve places are more than one ten-row page. The list shows the most recent first, so 4002
	 * ends up on top.
	 */
	private static final int[] PLACES = { 1001, 1002, 1003, 1004, 1005, 1006, 2001, 2002, 3001, 3002, 4001, 4002 };

	@Before
	public void setUp() throws Exception {
		TestServer.ensureRunning();
	}

	/** Stores a favourite (type 1) or a footprint (type 0) on the server as the app's FootFavorite/Create does. */
	public static void create(long user, int instance, int type) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.BASE + "Horticulture/FootFavorite/Create").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"Input\":{\"userid\":" + user + ",\"instanceid\":" + instance + ",\"footfavoritetype\":" + type + "}}").getBytes("UTF-8"));
		}
		// Opening the response stream sends the request and waits for the reply, so the row exists
		// before the test goes on. An error status makes this throw IOException.
		c.getInputStream().close();
	}

	private static int rows(XListView lv) {
		// The list wraps its adapter with header and footer rows, so rows are counted on the
		// wrapped adapter. No adapter yet counts as 0.
		return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() == null ? 0
				: ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	private static Source row(XListView lv, int i) {
		return (Source) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(i);
	}

	private static void touch(View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	private static void drag(View v, int toY) {
		touch(v, MotionEvent.ACTION_DOWN, 100);
		// Moves in 20-pixel steps from y 120 to toY without lifting the finger. For example, toY
		// 160 gives moves at 120, 140 and 160.
		for (int y = 120; y <= toY; y += 20) {
			touch(v, MotionEvent.ACTION_MOVE, y);
		}
	}

	private static void pull(View v, int toY) {
		drag(v, toY);
		touch(v, MotionEvent.ACTION_UP, toY);
	}

	/** The height the list gives its pull-to-refresh header row once laid out. */
	private static int headerHeight(XListView lv) {
		// Measuring and laying out at the current size applies the height changes the touch events
		// made. Child 0 is the refresh header row.
		lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		return lv.getChildAt(0).getHeight();
	}

	private static void afterDelay() {
		// Runs callbacks posted with delays of up to two seconds of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	@Test
	public void favouritesListPagesRefreshesAndOpensThePlace() throws Exception {
		long user = LoginActivityTest.loginWithQQ();
		for (int p : PLACES) {
			create(user, p, 1);
		}
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a phone's screen
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		XListView lv = (XListView) a.findViewById(R.id.lv_science_fenye);
		// The first page holds ten of the twelve favourites with 4002 on top, and the refresh
		// header is collapsed to height 0.
		TestServer.waitFor(() -> rows(lv) == 10);
		assertEquals("水上演艺舞台", row(lv, 0).getInstancename());
		assertEquals(0, headerHeight(lv));

		// The last wrapped position is the footer row. Clicking it requests the next page, which
		// adds the remaining two rows.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		afterDelay();
		TestServer.waitFor(() -> rows(lv) == 12);
		assertEquals("苏州园", row(lv, 11).getInstancename());

		// Child 0 is the header, so child 1 is the first data row.
		View first = lv.getChildAt(1);
		assertEquals("水上演艺舞台", ((TextView) first.findViewById(R.id.tv_garden)).getText().toString());
		ImageView pic = (ImageView) first.findViewById(R.id.iv_garden);
		// A created-from-resource id of -1 means the image no longer comes from a resource, so the
		// downloaded picture has been set.
		TestServer.waitFor(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() == -1);
		first.findViewById(R.id.linear_jump).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(4002, detail.getIntExtra("InstanceId", 0));
		// The detail intent carries the place id and the picture path as the server returned them.
		assertEquals("/UploadFiles/pic/4002.jpg", detail.getStringExtra("PicUrl"));

		create(user, 1007, 1);
		// A 60-pixel drag opens the header only partly. Releasing there does not refresh: after
		// the delay the list still has 12 rows and the header is closed again.
		drag(lv, 160);
		assertTrue(headerHeight(lv) > 0);
		touch(lv, MotionEvent.ACTION_UP, 160);
		afterDelay();
		assertEquals(12, rows(lv));
		assertEquals(0, headerHeight(lv));
		// A pull to 500 starts a refresh that shows the loading text. The reload returns to one
		// page of ten with the newly stored 1007 on top.
		pull(lv, 500);
		assertEquals("正在加载…", ((TextView) lv.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
		assertTrue(headerHeight(lv) > 0);
		afterDelay();
		TestServer.waitFor(() -> rows(lv) == 10 && row(lv, 0).getInstanceid() == 1007);
		assertEquals("无锡园", row(lv, 0).getInstancename());
		assertEquals(0, headerHeight(lv));

		Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();
		List<Source> two = new Gson().fromJson("[{\"picurl\":\"/UploadFiles/pic/5001.jpg\"},{\"picurl\":\"/UploadFiles/pic/5002.jpg\"}]",
				new TypeToken<List<Source>>() {}.getType());
		PlaceListTest.latePictureLeavesTheReusedRow(new CollectListAdapter(a, a, two, loaded), loaded, lv, 0, 1);
	}

	@Test
	public void refusedRequestLeadsToLoginAndFavouritesShowOnceALaterLoadFindsThem() throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class).setup();
		CollectActivity a = c.get();
		XListView lv = (XListView) a.findViewById(R.id.lv_science_fenye);
		// With no login the load is refused. The pull still shows the loading text, then
		// LoginActivity is started and the no-data view appears.
		pull(lv, 500);
		assertEquals("正在加载…", ((TextView) lv.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
		TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, a.findViewById(R.id.re_noData).getVisibility());
		// A later delayed load is refused the same way and starts LoginActivity again.
		afterDelay();
		TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		create(LoginActivityTest.loginWithQQ(), 1001, 1);
		// This static flag makes the screen reload on resume, which the pause and resume below
		// trigger.
		CollectActivity.mdoRefrsh = true;
		c.pause().resume();
		// Once a row arrives, the no-data view is hidden and the list is shown.
		TestServer.waitFor(() -> rows(lv) == 1);
		assertEquals(View.GONE, a.findViewById(R.id.re_noData).getVisibility());
		assertEquals(View.VISIBLE, lv.getVisibility());
	}
}
