/*
 * Exercises WebScenicViewActivity through Robolectric's WebView shadow. setUp starts the screen
 * with a park page url. Each test then fires the shadow's chrome or view client callbacks by hand
 * and reads the title, the error panel, the started intents, the last loaded url and the result
 * code that Recorded captured at finish. Network state is switched through the ConnectivityManager
 * shadow and restored within the same test.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The scenic web detail (WebScenicViewActivity). */
@RunWith(RobolectricTestRunner.class)
public class ScenicWebDetailTest {
	/**
	 * The screen's own page; both the online refresh and the outside-link check expect the web
	 * view to load it again.
	 */
	String url = TestServer.BASE + "Horticulture/Home/SightDetial?id=1003";
	Recorded screen;
	WebView web;
	ShadowWebView shadow;

	@Before
	public void setUp() {
		PlaceListTest.freshDialogs();
		screen = Robolectric.buildActivity(Recorded.class,
				new Intent(RuntimeEnvironment.getApplication(), Recorded.class).putExtra("webUrl", url)).setup().get();
		web = (WebView) screen.findViewById(R.id.wv_content);
		shadow = shadowOf(web);
	}

	/** Keeps the result code as it stands when finish is called: Android hands the caller that one. */
	public static class Recorded extends WebScenicViewActivity {
		int resultAtFinish = -1;

		@Override
		public void finish() {
			resultAtFinish = shadowOf(this).getResultCode();
			super.finish();
		}
	}

	private void press(int key) {
		KeyEvent.DispatcherState keys = new KeyEvent.DispatcherState();
		// Both events share one DispatcherState, so the up is paired with the preceding down as in
		// a real key press.
		new KeyEvent(KeyEvent.ACTION_DOWN, key).dispatch(screen, keys, screen);
		new KeyEvent(KeyEvent.ACTION_UP, key).dispatch(screen, keys, screen);
	}

	@Test
	public void loadsTheUrlAndTakesTheTitleFromThePage() {
		assertEquals(url, shadow.getLastLoadedUrl());
		TextView title = (TextView) screen.findViewById(R.id.tv_title);
		assertEquals("景观详情", title.getText().toString());
		// The title switches from the default to whatever title the page reports.
		shadow.getWebChromeClient().onReceivedTitle(web, "爱鸟林");
		assertEquals("爱鸟林", title.getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.id_leftmenu).getVisibility());
		// A finished load while online leaves the error panel hidden.
		shadow.getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, screen.findViewById(R.id.error_rel).getVisibility());
		screen.findViewById(R.id.ll_back_menu).performClick();
		assertTrue(screen.isFinishing());
		// The back control sets result 100000 before finish runs.
		assertEquals(100000, screen.resultAtFinish);
	}

	@Test
	public void backStepsBackThroughThePagesAndOtherKeysKeepTheScreen() {
		// A key other than back must leave the screen open.
		press(KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(screen.isFinishing());
		// While the web view has history, back steps it back once instead of closing the screen.
		shadow.setCanGoBack(true);
		press(KeyEvent.KEYCODE_BACK);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(screen.isFinishing());
		shadow.setCanGoBack(false);
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(screen.isFinishing());
		assertEquals(100000, screen.resultAtFinish);

		// started without extras it closes at once, with the same result
		Recorded bare = Robolectric.buildActivity(Recorded.class).setup().get();
		// Without a webUrl extra the screen finishes during setup.
		assertTrue(bare.isFinishing());
		assertEquals(100000, bare.resultAtFinish);
	}

	@Test
	public void offlineTheErrorPanelShowsUntilARefreshOnline() {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, a finished load shows the error panel.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadow.getWebViewClient().onPageFinished(web, url);
		View error = screen.findViewById(R.id.error_rel);
		assertEquals(View.VISIBLE, error.getVisibility());
		// The blank page marks the last loaded url, so the next check shows whether the offline
		// refresh loaded anything.
		web.loadUrl("about:blank");
		screen.findViewById(R.id.refresh_btn).performClick();
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("about:blank", shadow.getLastLoadedUrl());
		shadowOf(cm).setActiveNetworkInfo(online);
		screen.findViewById(R.id.refresh_btn).performClick();
		assertEquals(View.GONE, error.getVisibility());
		// Online, the refresh hides the panel and reloads the screen's own url, not the blank page
		// the web view last had.
		assertEquals(url, shadow.getLastLoadedUrl());
	}

	@Test
	public void linksOutsideTheParkSiteOpenInTheBrowser() {
		// The blank load lets the final check show that the screen reloaded its own url after the
		// outside link.
		web.loadUrl("about:blank");
		shadow.getWebViewClient().onPageStarted(web, TestServer.BASE + "Horticulture/Home/SightDetial?id=1001", null);
		// A link on the park site starts no activity.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		shadow.getWebViewClient().onPageStarted(web, "https://shop.example/item", null);
		// An outside link goes to the browser as a view intent that carries that exact url.
		Intent out = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("https://shop.example/item", out.getDataString());
		assertEquals(url, shadow.getLastLoadedUrl());
	}
}
