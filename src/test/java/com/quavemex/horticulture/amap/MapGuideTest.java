/*
 * Exercises the map guide of MapNavigation against the test server. It covers the tiles laid as
 * ground overlays for the visible region, category markers and search, and info windows with
 * distance and picture. It also covers the route drawn to a place, locate-me, the audio guide and
 * the compass arrow. Each test starts from a fresh activity whose places have been synced, with
 * the map guide tab open; helpers from MapTests read the database, tap the map and retry
 * assertions. Several checks are timed because the screen throttles overlay redraws and arrow
 * turns.
 */
package com.quavemex.horticulture.amap;

import static com.quavemex.horticulture.amap.MapTests.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.location.Location;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.activity.TrafficActivity;
import com.quavemex.horticulture.activity.WebViewActivity;
import com.quavemex.horticulture.entity.MapTile;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.table.T_Instance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MapGuideTest {
	private ActivityController<MapNavigation> controller;
	private MapNavigation nav;
	private MapView mapView;

	@Before
	public void openMapGuide() throws Exception {
		TestServer.ensureRunning();
		controller = Robolectric.buildActivity(MapNavigation.class).setup();
		nav = controller.get();
		mapView = nav.findViewById(R.id.map);
		// Place 1007 arrives only from the server, so its row shows that the start-up sync is done
		// before the map is used.
		TestServer.waitFor(() -> !rows("Instance_Id=1007").isEmpty());
		click(R.id.dtdl_f_iv);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	private void click(int id) {
		nav.findViewById(id).performClick();
	}

	/**
	 * Clicks a category tab and expects the marker titles to come to the names of the places
	 * matching the where clause.
	 */
	private void show(int tab, String where) throws Exception {
		click(tab);
		eventually(names(where), () -> titles(nav.aMap));
	}

	/**
	 * Taps the map at the place's stored coordinates and returns the info window that the tap
	 * opens.
	 */
	private View open(int id) {
		T_Instance p = place(id);
		tap(mapView, new LatLng(p.getLat(), p.getLng()));
		return window(mapView);
	}

	private static String text(View w, int id) {
		return ((TextView) w.findViewById(id)).getText().toString();
	}

	/**
	 * Collects the tiles whose rectangle overlaps the visible bounds. The comparisons are strict,
	 * so a tile that only touches an edge of the view does not count. Each tile is keyed by its
	 * four corners so the result can be compared with the overlays actually shown.
	 */
	private Set<String> tilesInView() {
		LatLngBounds v = nav.aMap.getProjection().getVisibleRegion().latLngBounds;
		Set<String> out = new TreeSet<String>();
		for (MapTile t : new MapTile().getTileList())
			if (t.getLeftbottom_lat() < v.northeast.latitude && t.getRighttop_lat() > v.southwest.latitude
					&& t.getLeftbottom_lng() < v.northeast.longitude && t.getRighttop_lng() > v.southwest.longitude)
				out.add(t.getLeftbottom_lat() + "," + t.getLeftbottom_lng() + "," + t.getRighttop_lat() + "," + t.getRighttop_lng());
		return out;
	}

	private Set<String> tilesShown() throws Exception {
		Set<String> out = new TreeSet<String>();
		for (GroundOverlay g : on(nav.aMap, GroundOverlay.class)) out.add(key(g.getBounds().southwest) + "," + key(g.getBounds().northeast));
		return out;
	}

	@Test
	public void showsTheTilesInViewAndTheMarkersOfTheChosenCategory() throws Exception {
		eventually(tilesInView(), this::tilesShown);
		show(R.id.jd_lin, "TopObjectId=12");
		click(R.id.xsj_lin);
		((ListView) nav.findViewById(R.id.service_lv)).performItemClick(null, 6, 6);
		eventually(names("TopObjectId=462970"), () -> titles(nav.aMap));
		show(R.id.jd_lin, "TopObjectId=12");
		click(R.id.search_iv);
		((EditText) nav.findViewById(R.id.search_text_et)).setText("湖");
		click(R.id.search_btn);
		eventually(Arrays.asList("假山园", "无锡园", "湖心岛"), () -> titles(nav.aMap));
	}

	@Test
	public void theTilesFollowTheViewAndARelaunchedMapAndTheCameraStaysInThePark() throws Exception {
		eventually(tilesInView(), this::tilesShown);
		// Closing and reopening checks that a relaunched map lays its tiles again.
		close();
		openMapGuide();
		eventually(tilesInView(), this::tilesShown);
		Thread.sleep(600); // the overlay is laid again at most every 500 ms
		LatLng corner = new LatLng(31.148, 120.468);
		nav.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(corner, 17));
		// At zoom 17 on this corner only one tile overlaps the view, so a single overlay is
		// expected.
		eventually(1, () -> tilesInView().size());
		eventually(tilesInView(), this::tilesShown);
		// A target outside the park is refused: the camera target stays on the corner.
		nav.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2, 120.5), 17));
		eventually(key(corner), () -> key(nav.aMap.getCameraPosition().target));
		nav.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(corner, 12));
		// Asking for zoom 12 leaves the map at zoom 15.
		eventually(15f, () -> nav.aMap.getCameraPosition().zoom);
	}

	@Test
	public void quickRedrawsLayEachTileAndTheZoomedOutMapOnlyOnce() throws Exception {
		eventually(tilesInView(), this::tilesShown);
		MapOverLay overlay = MapOverLay.getMyMapOverLayInstance(nav);
		LatLngBounds view = nav.aMap.getProjection().getVisibleRegion().latLngBounds;
		LatLng centre = nav.aMap.getCameraPosition().target;
		overlay.addGroundoverlay(nav.aMap, view, centre, 16); // both before the main thread lays a tile
		overlay.addGroundoverlay(nav.aMap, view, centre, 16);
		Thread.sleep(500);
		// Two quick calls for the same view must not lay any tile twice, so the overlay count
		// equals the tiles in view.
		eventually(tilesInView().size(), () -> on(nav.aMap, GroundOverlay.class).size());
		// At zoom 14 the whole map is a single overlay, and a second call at that zoom adds no
		// copy.
		overlay.addGroundoverlay(nav.aMap, view, centre, 14);
		overlay.addGroundoverlay(nav.aMap, view, centre, 14);
		assertEquals(1, on(nav.aMap, GroundOverlay.class).size());
	}

	@Test
	public void infoWindowShowsTitleDistanceAndPictureAndATapOpensThePlace() throws Exception {
		show(R.id.jd_lin, "TopObjectId=12");
		File pic = new File(DownLoadFile.SDFileDir + "jsyby1001.jpg");
		// Removing the cached picture forces a download, so the saved file can later be compared
		// with the server's bytes.
		pic.delete();
		fix(31.1376, 120.4490);
		T_Instance suzhou = place(1001);
		View w = open(1001);
		assertEquals("苏州园", text(w, R.id.title));
		float[] metres = new float[1];
		Location.distanceBetween(31.1376, 120.4490, suzhou.getLat(), suzhou.getLng(), metres);
		String distance = text(w, R.id.snippet);
		// The snippet is whole metres followed by " 米", and it must be within 4 metres of what
		// Location.distanceBetween gives from the fixed position.
		assertTrue(distance, distance.endsWith(" 米") && Math.abs(Integer.parseInt(distance.replace(" 米", "")) - metres[0]) < 4);
		ImageView picture = w.findViewById(R.id.image_pop_iv);
		eventually("24x16", () -> { // the server's 48x32, read at half size
			Bitmap b = ((BitmapDrawable) picture.getDrawable()).getBitmap();
			return b.getWidth() + "x" + b.getHeight();
		});
		assertArrayEquals(fetch("UploadFiles/pic/1001.jpg", null), Files.readAllBytes(pic.toPath()));

		// Tapping the window opens the place's detail page, with its name, id, description and
		// media paths as extras.
		w.performClick();
		Intent detail = shadowOf(nav).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("苏州园", detail.getStringExtra("Instance_name"));
		assertEquals(1001, detail.getIntExtra("InstanceId", 0));
		assertEquals(suzhou.getShotDesc(), detail.getStringExtra("ShortDesc"));
		assertEquals("/UploadFiles/pic/1001.jpg", detail.getStringExtra("PicUrl"));
		assertEquals("/UploadFiles/voice/1001.mp3", detail.getStringExtra("VideoUrl"));
	}

	@Test
	public void busStopsOpenNoDetailAndAPlaceWithoutVoiceSaysSo() throws Exception {
		show(R.id.ylcz_lin, "TopObjectId=306739");
		View w = open(5004);
		assertEquals("综合服务...", text(w, R.id.title));
		// Bus stops hide the voice controls, and a tap on their window starts nothing.
		assertEquals(View.INVISIBLE, w.findViewById(R.id.voice_lin).getVisibility());
		w.performClick();
		assertNull(shadowOf(nav).getNextStartedActivity());
		show(R.id.jd_lin, "TopObjectId=12");
		open(1006).findViewById(R.id.voice_btn).performClick();
		// Place 1006 has no voice, so the button only shows a toast saying that no voice
		// introduction is available.
		assertEquals("暂无语音介绍", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void locateMeCentresOnMeInTheParkAndOffersTheWayInFromOutside() throws Exception {
		fix(31.1420, 120.4560);
		click(R.id.sign_iv);
		// Inside the park the camera centres on the fix at zoom 16.
		eventually("31.142,120.456 z16.0", () -> key(nav.aMap.getCameraPosition().target) + " z" + nav.aMap.getCameraPosition().zoom);
		fix(31.5700, 120.3000);
		click(R.id.sign_iv);
		// Outside the park a dialog says the user is not in the park, and its second button opens
		// the traffic guide.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv1).contains("不在园区内"));
		dialog.findViewById(R.id.secong_bt).performClick();
		assertEquals(TrafficActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void navigateDrawsTheServersPathFromMeToThePlace() throws Exception {
		show(R.id.jd_lin, "TopObjectId=12");
		fix(31.1300, 120.4400);
		T_Instance b = place(1004);
		open(1004).findViewById(R.id.navigation_btn).performClick();
		// The expected route is the test server's own answer to the same request. The start point
		// is cast through float, so the request carries the digits of a float widened to double,
		// not the typed decimals.
		List<String> path = points(data("Horticulture/MapCommon/MapGetAToB", "{\"A\":{\"lat\":" + (double) 31.13f + ",\"lng\":"
				+ (double) 120.44f + "},\"B\":{\"lat\":" + (double) b.getLat() + ",\"lng\":" + (double) b.getLng() + "}}"));
		eventually(path, () -> line(nav.aMap));
		// While navigating, only the destination's marker stays, and the view must hold both ends
		// of the route.
		assertEquals(Arrays.asList("假山园"), titles(nav.aMap));
		LatLngBounds view = nav.aMap.getProjection().getVisibleRegion().latLngBounds;
		assertTrue(view.contains(new LatLng(31.13, 120.44)) && view.contains(new LatLng(b.getLat(), b.getLng())));
	}

	@Test
	public void audioGuideDownloadsTheVoiceThenPlaysPausesAndResumes() throws Exception {
		String path = DownLoadFile.SDFileDir + "jsyby1001.mp3";
		List<MediaPlayer> players = spotsWithoutVoiceFile(path);
		Button play = open(1001).findViewById(R.id.voice_btn);
		play.performClick();
		// The label reads "downloading" while the voice file is fetched, then "pause" once
		// playback has started.
		assertEquals("下载中", play.getText().toString());
		eventually("暂停", () -> play.getText().toString());
		assertArrayEquals(fetch("UploadFiles/voice/1001.mp3", null), Files.readAllBytes(new File(path).toPath()));
		// The newest player created is the one the guide plays.
		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(player.isPlaying());
		// Each further tap toggles pause and resume, and the label names the action that the next
		// tap will take.
		play.performClick();
		assertEquals("播放", play.getText().toString());
		assertFalse(player.isPlaying());
		play.performClick();
		assertEquals("暂停", play.getText().toString());
		assertTrue(player.isPlaying());
	}

	@Test
	public void aVoiceDownloadStillPlaysWhenAnotherPlaceIsOpenedMeanwhile() throws Exception {
		List<MediaPlayer> players = spotsWithoutVoiceFile(DownLoadFile.SDFileDir + "jsyby1001.mp3");
		open(1001).findViewById(R.id.voice_btn).performClick();
		// Opening another place during the download must not cancel it: the first place's voice
		// still plays and stays the current voice.
		open(1003);
		eventually(true, () -> !players.isEmpty() && players.get(players.size() - 1).isPlaying());
		assertEquals("苏州园", nav.currentVoiceName);
	}

	/** Shows the spots with the voice file of 1001 not downloaded yet; the list gets each player made. */
	private List<MediaPlayer> spotsWithoutVoiceFile(String path) throws Exception {
		show(R.id.jd_lin, "TopObjectId=12");
		new File(path).delete();
		// The media info gives the download path a 60-second duration so the shadow player can
		// prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every player the screen creates, in creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	@Test
	public void aFailedVoiceDownloadSaysSoAndLeavesPlayReady() throws Exception {
		show(R.id.jd_lin, "TopObjectId=12");
		File voice = new File(DownLoadFile.SDFileDir + "jsyby1003.mp3");
		voice.delete();
		// The web address now points where nothing answers, so the voice download fails.
		SharedConfiger.saveString(nav, "webShared", "http://127.0.0.1:1");
		Button play = open(1003).findViewById(R.id.voice_btn);
		play.performClick();
		// After the failure the label returns to play, the no-network toast is shown and no
		// partial file is left behind.
		eventually("播放", () -> play.getText().toString());
		assertEquals(new ComConstant().noNetwork, ShadowToast.getTextOfLatestToast());
		assertFalse(voice.exists());
	}

	@Test
	public void theArrowTurnsWithTheCompassButNotForSmallChanges() throws Exception {
		LocationSensorSource me = nav.locationSensorSource;
		// mAngle is private, so it is read by reflection.
		Field angle = LocationSensorSource.class.getDeclaredField("mAngle");
		angle.setAccessible(true);
		Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// Pairs of compass heading and expected arrow angle. A heading of 81 right after 80 is too
		// small a change, so the arrow stays at 80. A heading of 200 gives -160, that is 200 minus
		// 360.
		float[][] headingAndArrow = { { 10, 10 }, { 80, 80 }, { 81, 80 }, { 200, -160 } };
		for (float[] h : headingAndArrow) {
			Thread.sleep(110); // the arrow turns at most every 100 ms
			me.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(compass).setValues(new float[] { h[0], 0, 0 }).build());
			assertEquals(h[1], angle.getFloat(me), 0);
		}
	}
}
