/*
 * Drives the QR scan screen against the shared test server. In each test, SaoyisaoActivity opens
 * its scanner, and the test feeds that scanner a generated QR picture through the static
 * CaptureActivity.picture. The scanner's result goes back to the scan screen, and the test then
 * checks which screen opens next, which toast shows, or which footprint the server recorded. The
 * scanner helper checks that a new scanner was opened and also takes that request off the queue,
 * so each step that must reopen the scanner is proven by the next scanner call. The picture must
 * be set before the scanner is built, and tearDown clears it.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.app.HorticultureApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** QR scan: SaoyisaoActivity, MyCaptureActivity on the CaptureActivity stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
	HorticultureApplication app;
	SaoyisaoActivity scan;

	@Before
	public void setUp() throws Exception {
		TestServer.ensureRunning();
		app = (HorticultureApplication) RuntimeEnvironment.getApplication();
		PlaceListTest.seed(app);
		// Setup runs create, start and resume, and during these the scan screen starts its first
		// scanner for a result; each test picks that request up through scanner.
		scan = Robolectric.buildActivity(SaoyisaoActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// The picture is static, so without clearing it a later test's scanner would still see
		// this test's code.
		CaptureActivity.picture = null;
	}

	/** A QR code holding the text, as a picture before the camera. */
	static Bitmap qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		int[] px = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				// Pixels are stored row by row, so module (x, y) lands at y times width plus x; at
				// width 240, module (3, 2) goes to index 483. Set modules become opaque black and
				// all others opaque white.
				px[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		// The stride equals the width because px has no padding between rows.
		b.setPixels(px, 0, m.getWidth(), 0, 0, m.getWidth(), m.getHeight());
		return b;
	}

	/** The scanner the scan screen opened, built with what the camera sees (null: nothing readable). */
	private MyCaptureActivity scanner(String text) throws Exception {
		// Taking the next started-for-result intent also removes it from the queue, so each call
		// proves that a new scanner was opened since the last one.
		ShadowActivity.IntentForResult opened = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(MyCaptureActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(CaptureActivity.RequestCode, opened.requestCode);
		assertEquals(CaptureActivity.AllType, opened.intent.getIntExtra("ScanType", 0));
		// The picture is set before the activity is built, so the scanner finds it from its first
		// lifecycle step; null leaves it nothing to read.
		CaptureActivity.picture = text == null ? null : qr(text);
		return Robolectric.buildActivity(MyCaptureActivity.class, opened.intent).setup().get();
	}

	/** The scanner's answer handed back to the scan screen. */
	private void back(Activity scanner) {
		// The scanner must already have finished with its result set before that result is passed
		// on.
		assertTrue(scanner.isFinishing());
		// The scanner's own intent identifies the request, so Robolectric delivers the result
		// under the request code the scan screen used for it.
		shadowOf(scan).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private void scanCode(String text) throws Exception {
		back(scanner(text));
	}

	private Intent opened(Class<?> screen) {
		ShadowActivity.IntentForResult next = shadowOf(scan).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(100000, next.requestCode);
		return next.intent;
	}

	private boolean footprint(int place, String where) throws Exception {
		// Both fragments are searched for anywhere in the recorded footprints, so they need not
		// come from the same entry; the per-run latitude keeps the location fragment unique.
		return TestServer.state("footprints").contains("\"instanceid\":" + place + ",\"footfavoritetype\":0,\"device\":\"")
				&& TestServer.state("footprints").contains("\"location\":\"" + where + "\"");
	}

	@Test
	public void aParkCodeOpensItsPageAndLeavesAFootprint() throws Exception {
		// nanoTime adds an offset below 0.0001 to the latitude, e.g. 437 gives 31.1412437, so a
		// footprint left on the shared server by an earlier run cannot satisfy the wait.
		double lat = 31.1412 + (System.nanoTime() % 1000) / 1e7, lng = 120.4462;
		app.location = PlaceListTest.fix(lat, lng);
		String code = TestServer.BASE + "Horticulture/Home/SightDetial?id=1001";
		scanCode(code);
		assertEquals(code, opened(WebScenicViewActivity.class).getStringExtra("webUrl"));
		// The footprint arrives in the background, so the server is polled; the location is
		// written longitude first, as "120.4462,31.1412437".
		TestServer.waitFor(() -> footprint(1001, lng + "," + lat));

		// A cancelled return from the detail screen under its request code makes the scan screen
		// open a new scanner, which scanner(null) then checks.
		scan.onActivityResult(100000, Activity.RESULT_CANCELED, null);
		scanner(null);
	}

	@Test
	public void withoutAPositionTheParkCodeLeavesNoFootprint() throws Exception {
		double lat = 31.1413 + (System.nanoTime() % 1000) / 1e7, lng = 120.4463;
		app.location = null;
		scanCode(TestServer.BASE + "Horticulture/Home/SightDetial?id=1002");
		opened(WebScenicViewActivity.class);
		scan.onActivityResult(100000, Activity.RESULT_CANCELED, null);
		app.location = PlaceListTest.fix(lat, lng);
		// The footprint for 1004 arriving first gives any request for 1002 time to land, so the
		// check that follows is not merely early.
		scanCode(TestServer.BASE + "Horticulture/Home/SightDetial?id=1004");
		TestServer.waitFor(() -> footprint(1004, lng + "," + lat));
		assertFalse(TestServer.state("footprints").contains("\"instanceid\":1002,"));
	}

	@Test
	public void aPlaceCodeOpensThePlaceFromTheLocalDatabase() throws Exception {
		double lat = 31.1414 + (System.nanoTime() % 1000) / 1e7, lng = 120.4464;
		app.location = PlaceListTest.fix(lat, lng);
		scanCode(TestServer.BASE + "Horticulture/Instance/Detail?id=4001");
		// The lookup answers asynchronously, so the test waits until the scan screen has started
		// its next screen.
		TestServer.waitFor(() -> shadowOf(scan).peekNextStartedActivityForResult() != null);
		Intent detail = opened(WebViewActivity.class);
		assertEquals("花艺互动体验馆", detail.getStringExtra("Instance_name"));
		assertEquals(4001, detail.getIntExtra("InstanceId", 0));
		assertEquals("插花与盆景制作体验 (Floral Workshop)", detail.getStringExtra("ShortDesc"));
		assertEquals("/UploadFiles/pic/4001.jpg", detail.getStringExtra("PicUrl"));
		assertEquals("/UploadFiles/voice/4001.mp3", detail.getStringExtra("VideoUrl"));
		TestServer.waitFor(() -> footprint(4001, lng + "," + lat));
	}

	@Test
	public void anUnknownPlaceToastsAndScansAgain() throws Exception {
		scanCode(TestServer.BASE + "Horticulture/Instance/Detail?id=424242");
		// What starts here is a new scanner rather than a detail screen; scanner(null) takes it
		// and checks it.
		TestServer.waitFor(() -> shadowOf(scan).peekNextStartedActivityForResult() != null);
		assertEquals("暂无景点数据", ShadowToast.getTextOfLatestToast());
		scanner(null);
	}

	@Test
	public void foreignCodesAskForAParkCodeAndScanAgain() throws Exception {
		// Another host, the right host over https, a non-numeric id and a bare number: none of
		// them may count as a park code.
		String[] foreign = {"https://shop.example/item?id=1001", "http://other.example/Home/SightDetial?id=1001",
				TestServer.BASE.replace("http:", "https:") + "Home/SightDetial?id=1001", TestServer.BASE + "Home/SightDetial?id=abc", "1001"};
		for (String code : foreign) {
			// Each pass uses the scanner reopened after the previous rejected code, so the loop
			// also shows that the screen keeps scanning.
			scanCode(code);
			// The code is the assertion message, so a failure names the code that slipped through.
			assertEquals(code, "请扫描园博会相关二维码", ShadowToast.getTextOfLatestToast());
			// Resetting makes each pass read its own toast rather than the one before.
			ShadowToast.reset();
		}
		scanner(null);
		assertFalse(scan.isFinishing());
	}

	@Test
	public void cancellingTheScannerClosesTheScanScreen() throws Exception {
		MyCaptureActivity scanner = scanner(null);
		// With no picture the scanner reads nothing and stays open.
		assertFalse(scanner.isFinishing());
		LinearLayout title = (LinearLayout) scanner.findViewById(R.id.zxing_title);
		assertEquals(1, title.getChildCount());
		// Backing out finishes the scanner, and once its result reaches the scan screen, that
		// screen closes too.
		scanner.onBackPressed();
		back(scanner);
		assertTrue(scan.isFinishing());

		scan = Robolectric.buildActivity(SaoyisaoActivity.class).setup().get();
		// The subclass is built from the scanner intent the new scan screen started, so it acts as
		// the scanner while it records its result code.
		Recorded titled = Robolectric.buildActivity(Recorded.class, shadowOf(scan).getNextStartedActivityForResult().intent).setup().get();
		titled.findViewById(R.id.ll_back_menu).performClick();
		assertEquals(100000, titled.resultAtFinish);
		back(titled);
		assertTrue(scan.isFinishing());
	}

	/** Keeps the result code as it stands when finish is called: Android hands the caller that one. */
	public static class Recorded extends MyCaptureActivity {
		/**
		 * Stays -1 if finish never runs.
		 */
		int resultAtFinish = -1;

		@Override
		public void finish() {
			resultAtFinish = shadowOf(this).getResultCode();
			super.finish();
		}
	}
}
