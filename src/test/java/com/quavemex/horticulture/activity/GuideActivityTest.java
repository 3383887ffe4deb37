/*
 * Drives GuideActivity under Robolectric to check its three-page pager, its dot indicator and the
 * ways the guide can close. Each test builds a fresh activity with setup(), so the pager starts on
 * its first page. The "welcome" flag is read with a default of true, so it reads false only after
 * the guide has written it. The skip button, the enter button on the last page and the back key
 * are told apart by the result code the guide finishes with.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavemex.horticulture.R;
import com.quavemex.miip.datamanager.SharedConfiger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the resource id the dot image was created from, so a test can tell the highlighted
	 * dot from a plain one. i is the child index inside bottom_dot_lin and must be below its child
	 * count of three.
	 */
	private static int dot(GuideActivity g, int i) {
		ImageView v = (ImageView) ((LinearLayout) g.findViewById(R.id.bottom_dot_lin)).getChildAt(i);
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void skipClosesWith100002() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) guide.findViewById(R.id.bottom_dot_lin)).getChildCount());
		assertEquals(R.mipmap.yd_dot_blue, dot(guide, 0));
		assertEquals(R.mipmap.yd_dot_gray, dot(guide, 1));

		guide.findViewById(R.id.pass_btn).performClick();
		assertEquals(100002, shadowOf(guide).getResultCode());
		assertTrue(guide.isFinishing());
		assertFalse(SharedConfiger.getBoolean(app, "welcome", true));
	}

	@Test
	public void lastPageShowsEnterAndBackClosesWith100001() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View enter = guide.findViewById(R.id.enter_btn), pass = guide.findViewById(R.id.pass_btn);
		assertEquals(View.GONE, enter.getVisibility());
		ViewPager pager = guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(1);
		assertEquals(R.mipmap.yd_dot_gray, dot(guide, 0));
		assertEquals(R.mipmap.yd_dot_blue, dot(guide, 1));
		// Reaching the middle page leaves the flag untouched; only the last page clears it, as the
		// check after page 2 shows.
		assertTrue(SharedConfiger.getBoolean(app, "welcome", true));
		pager.setCurrentItem(2);
		assertEquals(R.mipmap.yd_dot_blue, dot(guide, 2));
		assertEquals(View.VISIBLE, enter.getVisibility());
		assertEquals(View.GONE, pass.getVisibility());
		assertFalse(SharedConfiger.getBoolean(app, "welcome", true));
		enter.performClick();
		assertEquals(100002, shadowOf(guide).getResultCode());
		assertTrue(guide.isFinishing());

		// A second guide is built because the first is already finishing; pressing back on its
		// first page ends with 100001 rather than 100002.
		guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(100001, shadowOf(guide).getResultCode());
		assertTrue(guide.isFinishing());
	}
}
