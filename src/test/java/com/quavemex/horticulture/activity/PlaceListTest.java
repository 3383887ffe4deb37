/*
 * Tests the place lists MapNavigation opens from the HomeFragment tiles: category contents,
 * distance order, search, voice playback, the navigate and locate buttons, and the jump to the
 * detail screen. setUp puts the device inside the park through app.location before the map starts.
 * startMap waits until the seeded and synced table holds place 1007, so lists are built from a
 * complete table. Most checks compare what a list shows with a direct SQL query on app.dbHelper.
 * The static helpers are package-visible, and PlaceDetailTest reuses them.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.adapter.ScenicListAdapter;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.amap.MyMediaPlayer;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.T_Instance;
import com.quavemex.util.RowDeserializer;
import com.quavemex.miipbase.dialog.CMCPSystemDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Place lists (ListFragMent in MapNavigation, opened by the HomeFragment tiles). */
@RunWith(RobolectricTestRunner.class)
public class PlaceListTest {
	/**
	 * The IN pair lies inside the park, where every listed place is under 3000 metres away. The
	 * OUT pair lies outside, where navigate and locate offer a way in instead.
	 */
	static final double IN_LAT = 31.1412, IN_LNG = 120.4462, OUT_LAT = 31.30, OUT_LNG = 120.62;
	HorticultureApplication app;
	ActivityController<MapNavigation> controller;
	MapNavigation map;

	/** A position fix as the location source gives it. */
	static AMapLocation fix(double lat, double lng) {
		// Built from a platform Location with provider "gps", then given only coordinates; every
		// other field keeps its default.
		AMapLocation l = new AMapLocation(new android.location.Location("gps"));
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	/** MapNavigation started as the app does: it seeds the places from HT_data.txt and syncs them with the server. */
	static ActivityController<MapNavigation> startMap(final HorticultureApplication app) throws Exception {
		TestServer.ensureRunning();
		ActivityController<MapNavigation> c = Robolectric.buildActivity(MapNavigation.class).setup();
		// Waits on one known place rather than a row count, so the map counts as ready once
		// seeding and syncing have written that row.
		TestServer.waitFor(() -> places(app, "select * from T_Instance where Instance_Id=1007").size() == 1);
		return c;
	}

	/** The places loaded as MapNavigation seeds them: RowDeserializer on the HT_data.txt asset. */
	static void seed(HorticultureApplication app) throws Exception {
		// Deserializer writes rows through this request, so the request must point at app.dbHelper
		// first. try-with-resources closes the asset reader even when a row fails.
		HttpSendRequest parameter = new HttpSendRequest(app);
		parameter.setSqliteHelper(app.dbHelper);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(app.getAssets().open("HT_data.txt")))) {
			new RowDeserializer().Deserializer(in, parameter);
		}
	}

	static List<T_Instance> places(HorticultureApplication app, String sql) {
		List<T_Instance> l = app.dbHelper.queryForListBySql(sql, null, T_Instance.class);
		// A null result becomes an empty list, so callers can always iterate and size what they
		// get.
		return l == null ? new ArrayList<T_Instance>() : l;
	}

	/** Lets MyMediaPlayer play any file, as a device would, and forgets earlier downloads of the voice. */
	static void mediaReady(String videoUrl) {
		// Every data source reports a length of 60000 ms and no preparation delay, so playback
		// reaches start without a real media file.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Deletes the cached download, named "jsyby" plus the last path part of the URL. For
		// example, "/UploadFiles/voice/1001.mp3" gives jsyby1001.mp3 under SDFileDir. The next tap
		// must then download again and pass through the downloading label.
		new File(com.quavemex.horticulture.amap.DownLoadFile.SDFileDir + "jsyby" + videoUrl.substring(videoUrl.lastIndexOf('/') + 1)).delete();
		// Stops anything the shared player still holds from an earlier test before this one plays.
		MyMediaPlayer.getMyMediaPlayerInstance(RuntimeEnvironment.getApplication()).stopMediaPlayer();
	}

	/**
	 * Builds a fresh row view for the first item with that name instead of searching on-screen
	 * children, so rows scrolled off screen work too. Fails the test when no item matches.
	 */
	static View rowOf(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((T_Instance) lv.getAdapter().getItem(i)).getInstance_Name().equals(name)) {
				return lv.getAdapter().getView(i, null, lv);
			}
		}
		throw new AssertionError("no row " + name);
	}

	static void clickDialogButton(String text) {
		CMCPSystemDialog d = (CMCPSystemDialog) ShadowDialog.getLatestDialog();
		// Also checks the text, so the click lands only on the outside-park question and never on
		// some other dialog.
		assertEquals("您当前位置不在园区内，是否需要导航到园内？", d.tv1.getText().toString());
		TextView ok = (TextView) d.findViewById(R.id.secong_bt);
		assertEquals(text, ok.getText().toString());
		ok.performClick();
	}

	private static Bitmap shown(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_garden)).getDrawable()).getBitmap();
	}

	/**
	 * Row b's picture is loaded first; then a row view bound to row a is reused for row b before a's
	 * picture lands: it keeps b's picture. rows puts each picture it gets into loaded.
	 */
	static void latePictureLeavesTheReusedRow(BaseAdapter rows, Map<String, Bitmap> loaded, ViewGroup parent, int a, int b) throws Exception {
		// An empty memory cache makes both pictures load asynchronously, which lets a's picture
		// arrive after its view has been rebound.
		ImageLoader.getInstance().clearMemoryCache();
		rows.getView(b, null, parent);
		TestServer.waitFor(() -> loaded.size() == 1);
		Bitmap own = loaded.values().iterator().next();
		View reused = rows.getView(a, null, parent);
		// Rebinds the view to b while a's load is still pending. The next wait is for a's late
		// picture, which must not replace b's cached one.
		rows.getView(b, reused, parent);
		TestServer.waitFor(() -> loaded.size() == 2);
		assertSame(own, shown(reused));
	}

	@Before
	public void setUp() throws Exception {
		freshDialogs();
		app = (HorticultureApplication) RuntimeEnvironment.getApplication();
		app.location = fix(IN_LAT, IN_LNG);
		controller = startMap(app);
		map = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/** The app keeps its last dialog in a static slot and cancels it before the next one: forget one left by an earlier test's screens. */
	static void freshDialogs() {
		// Sets the field by name through reflection, so renaming it in CMCPSystemDialog breaks
		// this at run time rather than at compile time.
		ReflectionHelpers.setStaticField(CMCPSystemDialog.class, "cmcpSystemDialog", null);
	}

	/** Taps a home tile and waits for the list it opens. */
	private ListView openList(int tile) throws Exception {
		// Left-menu entry 0 is the home fragment; switching to it first puts the tiles on screen
		// whatever list is showing.
		map.switchConent(MapNavigation.getLeftMenudata()[0].getFragment(), "首页");
		map.findViewById(tile).performClick();
		final ListFragMent list = (ListFragMent) map.getmContent();
		// The list gets its adapter once places are loaded, so a non-null adapter marks the list
		// as ready.
		TestServer.waitFor(() -> ((ListView) list.getView().findViewById(R.id.lv_science)).getAdapter() != null);
		return (ListView) list.getView().findViewById(R.id.lv_science);
	}

	private View view(int id) {
		return map.getmContent().getView().findViewById(id);
	}

	@Test
	public void eachCategoryListsItsPlacesNearestFirst() throws Exception {
		int[] tiles = {R.id.jd_f_iv, R.id.gw_f_iv, R.id.hd_f_iv, R.id.ms_f_iv, R.id.ggfw_f_iv};
		// These TopObjectId values line up by index with tiles and titles. Each list must hold
		// exactly the places the same query returns, in any order.
		String[] kinds = {"12", "306737", "306740", "306738", "462970"};
		String[] titles = {"景点列表", "商店列表", "表演点列表", "餐饮列表", "卫生间"};
		for (int t = 0; t < tiles.length; t++) {
			ListView lv = openList(tiles[t]);
			assertEquals(titles[t], ((TextView) map.findViewById(R.id.topTv)).getText().toString());
			List<String> want = new ArrayList<String>(), got = new ArrayList<String>();
			for (T_Instance p : places(app, "select * from T_Instance where TopObjectId in (" + kinds[t] + ")")) {
				want.add(p.getInstance_Name());
			}
			double last = 0;
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				T_Instance p = (T_Instance) lv.getAdapter().getItem(i);
				got.add(p.getInstance_Name());
				// Distances must rise strictly, so two equal distances fail. The first must exceed
				// 0 and every one must be below 3000 because the fix is inside the park.
				assertTrue(p.getDistance() > last && p.getDistance() < 3000);
				last = p.getDistance();
			}
			assertTrue(got.containsAll(want) && want.containsAll(got) && got.size() > 0);
			double first = ((T_Instance) lv.getAdapter().getItem(0)).getDistance();
			// The row shows the distance rounded up with a metre suffix. Math.ceil returns a
			// double, so 123.4 is shown as "124.0米".
			assertEquals(Math.ceil(first) + "米", ((TextView) rowOf(lv, got.get(0)).findViewById(R.id.tv_distance)).getText().toString());
		}
	}

	@Test
	public void aRowReusedBeforeItsPictureLandsKeepsItsNewPicture() throws Exception {
		Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();
		latePictureLeavesTheReusedRow(new ScenicListAdapter(map, map, places(app, "select * from T_Instance where Instance_Id in (2001,2002)"),
				0.0, 0.0, 1, loaded), loaded, new ListView(map), 0, 1);
	}

	@Test
	public void withoutAPositionTheListKeepsNameOrderAndShowsNoDistance() throws Exception {
		// Without a fix, the list falls back to name order, the same as SQL ordered by
		// Instance_Name, and the distance text is empty.
		app.location = null;
		ListView lv = openList(R.id.jd_f_iv);
		List<String> got = new ArrayList<String>(), want = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			got.add(((T_Instance) lv.getAdapter().getItem(i)).getInstance_Name());
		}
		for (T_Instance p : places(app, "select * from T_Instance where TopObjectId=12 order by Instance_Name")) {
			want.add(p.getInstance_Name());
		}
		assertEquals(want, got);
		assertEquals("", ((TextView) rowOf(lv, want.get(0)).findViewById(R.id.tv_distance)).getText().toString());
	}

	@Test
	public void searchMatchesNameOrDescription() throws Exception {
		openList(R.id.jd_f_iv);
		map.findViewById(R.id.search_iv).performClick();
		assertEquals(View.VISIBLE, view(R.id.search_lin).getVisibility());
		((EditText) view(R.id.search_text_et)).setText("Rose");
		view(R.id.search_btn).performClick();
		final ListView lv = (ListView) view(R.id.lv_science);
		TestServer.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("月季园", ((T_Instance) lv.getAdapter().getItem(0)).getInstance_Name());
		assertEquals(View.GONE, view(R.id.search_lin).getVisibility());

		((EditText) view(R.id.search_text_et)).setText("湖心");
		view(R.id.search_btn).performClick();
		TestServer.waitFor(() -> lv.getAdapter().getCount() == 1 && ((T_Instance) lv.getAdapter().getItem(0)).getInstance_Id() == 1006);

		((EditText) view(R.id.search_text_et)).setText("It's");
		view(R.id.search_btn).performClick();
		TestServer.waitFor(() -> view(R.id.re_noData).getVisibility() == View.VISIBLE);
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void voiceIntroDownloadsPlaysPausesAndResumes() throws Exception {
		mediaReady("/UploadFiles/voice/1001.mp3");
		ListView lv = openList(R.id.jd_f_iv);
		View row = rowOf(lv, "苏州园");
		final TextView label = (TextView) row.findViewById(R.id.tv_bz);
		assertEquals("播放", label.getText().toString());
		row.findViewById(R.id.re_yuyin).performClick();
		// The label switches to the downloading text as soon as the tap happens. It switches to
		// the pause label only after the file has downloaded and playback has started.
		assertEquals("下载中", label.getText().toString());
		TestServer.waitFor(() -> "暂停".equals(label.getText().toString()));
		assertEquals("start", MyMediaPlayer.voiceState);
		row.findViewById(R.id.re_yuyin).performClick();
		assertEquals("播放", label.getText().toString());
		assertEquals("pause", MyMediaPlayer.voiceState);
		row.findViewById(R.id.re_yuyin).performClick();
		assertEquals("暂停", label.getText().toString());
		assertEquals("continueStart", MyMediaPlayer.voiceState);

		// Tapping a place with no voice shows a toast and leaves the player stopped, ending the
		// earlier playback.
		rowOf(lv, "湖心岛").findViewById(R.id.re_yuyin).performClick();
		assertEquals("暂无语音介绍", ShadowToast.getTextOfLatestToast());
		assertEquals("stop", MyMediaPlayer.voiceState);

		mediaReady("/UploadFiles/voice/1003.mp3");
		String web = SharedConfiger.getString(app, "webShared");
		// Pointing webShared at a refused port makes the download fail. The label then returns to
		// play and a network toast shows. The original value is put back at the end.
		SharedConfiger.saveString(app, "webShared", "http://127.0.0.1:1/");
		View failing = rowOf(lv, "爱鸟林");
		final TextView other = (TextView) failing.findViewById(R.id.tv_bz);
		failing.findViewById(R.id.re_yuyin).performClick();
		assertEquals("下载中", other.getText().toString());
		TestServer.waitFor(() -> "播放".equals(other.getText().toString()));
		assertEquals("网络不稳定，请检查网络设置", ShadowToast.getTextOfLatestToast());
		SharedConfiger.saveString(app, "webShared", web);
	}

	@Test
	public void navigateLocateAndMapButtonsInsideThePark() throws Exception {
		ListView lv = openList(R.id.jd_f_iv);
		T_Instance target = places(app, "select * from T_Instance where Instance_Id=1003").get(0);
		// Inside the park, navigate swaps in FirstFragment and stores the place's coordinates in
		// MapNavigation's static Lat and Lng.
		rowOf(lv, "爱鸟林").findViewById(R.id.re_dzq).performClick();
		assertTrue(map.getmContent() instanceof FirstFragment);
		assertEquals(target.getLat(), MapNavigation.Lat, 1e-6);
		assertEquals(target.getLng(), MapNavigation.Lng, 1e-6);

		openList(R.id.gw_f_iv);
		view(R.id.sign_iv).performClick();
		assertTrue(map.getmContent() instanceof FirstFragment);

		openList(R.id.ms_f_iv);
		view(R.id.change_iv).performClick();
		assertTrue(map.getmContent() instanceof FirstFragment);
		assertEquals(5, MapNavigation.listType.intValue());
	}

	@Test
	public void outsideTheParkNavigateAndLocateOfferTheWayIn() throws Exception {
		app.location = fix(OUT_LAT, OUT_LNG);
		ListView lv = openList(R.id.jd_f_iv);
		rowOf(lv, "苏州园").findViewById(R.id.re_dzq).performClick();
		// Outside the park the tap stays on the list and asks through the dialog. Confirming
		// starts TrafficActivity, and the locate button does the same.
		assertTrue(map.getmContent() instanceof ListFragMent);
		clickDialogButton("好的");
		assertEquals(TrafficActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		view(R.id.sign_iv).performClick();
		clickDialogButton("好的");
		assertEquals(TrafficActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertTrue(map.getmContent() instanceof ListFragMent);
	}

	@Test
	public void rowsOpenThePlaceDetailExceptPublicServices() throws Exception {
		ListView lv = openList(R.id.hd_f_iv);
		rowOf(lv, "水上演艺舞台").findViewById(R.id.linear_jump).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("水上演艺舞台", detail.getStringExtra("Instance_name"));
		assertEquals(4002, detail.getIntExtra("InstanceId", 0));
		assertEquals("每日定时水上表演 (Water Stage)", detail.getStringExtra("ShortDesc"));
		assertEquals("/UploadFiles/voice/4002.mp3", detail.getStringExtra("VideoUrl"));
		assertEquals("/UploadFiles/pic/4002.jpg", detail.getStringExtra("PicUrl"));

		lv = openList(R.id.ggfw_f_iv);
		View row = rowOf(lv, "苏州园卫生间");
		// Public-service rows hide the voice area, and neither tapping the row nor tapping its
		// picture opens anything.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.re_yuyin).getVisibility());
		row.findViewById(R.id.linear_jump).performClick();
		row.findViewById(R.id.re_tupian).performClick();
		assertEquals(null, shadowOf(map).getNextStartedActivity());
	}
}
