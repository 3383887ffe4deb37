/*
 * Static helpers shared by the map tests: they read place rows from the app's SQLite database,
 * read back what the AMap currently holds (marker titles, polyline points), drive the map view
 * with taps and GPS locations, and fetch answers from the test server so a test can compare the
 * server's data with what the map draws. Points on both sides become "lat,lng" strings, built the
 * same way by key and by points, so a drawn line and a server answer compare equal element by
 * element. The helpers keep no state of their own; fix runs the main looper itself, so a caller
 * sees the app's reaction once it returns.
 */
package com.quavemex.horticulture.amap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.miip.table.T_Instance;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers of the map tests: place rows, what the map shows, taps and fixes, the park server's answers. */
final class MapTests {
	/**
	 * Cast to the app's own class so its dbHelper is reachable; the cast fails if the tests run
	 * under another Application.
	 */
	static HorticultureApplication app() {
		return (HorticultureApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * The where clause is pasted into the SQL text and args bind its ? placeholders in order, e.g.
	 * rows("Instance_Id=?", "1003").
	 */
	static List<T_Instance> rows(String where, String... args) {
		return app().dbHelper.queryForListBySql("select * from T_Instance where " + where, args, T_Instance.class);
	}

	/**
	 * get(0) throws IndexOutOfBoundsException when no row has the id; with duplicate ids the first
	 * row returned wins.
	 */
	static T_Instance place(int id) {
		return rows("Instance_Id=?", String.valueOf(id)).get(0);
	}

	/**
	 * Sorted so comparisons do not depend on the query's row order; duplicate names are kept.
	 */
	static List<String> names(String where, String... args) {
		List<String> out = new ArrayList<String>();
		for (T_Instance t : rows(where, args)) out.add(t.getInstance_Name());
		Collections.sort(out);
		return out;
	}

	/** Titles of the markers on the map (the user's own marker has none), sorted. */
	static List<String> titles(AMap map) {
		List<String> out = new ArrayList<String>();
		for (Marker m : map.getMapScreenMarkers()) if (m.getTitle() != null) out.add(m.getTitle());
		Collections.sort(out);
		return out;
	}

	/** The overlays of a type the map holds (the stand-in lists them nowhere public). */
	static <T> List<T> on(AMap map, Class<T> type) throws Exception {
		// The private overlays field is read by reflection; if AMap has no field of that name,
		// NoSuchFieldException fails the test rather than yielding an empty list.
		Field f = AMap.class.getDeclaredField("overlays");
		f.setAccessible(true);
		List<T> out = new ArrayList<T>();
		// Overlays of other types are skipped, so on(map, Polyline.class) returns every polyline
		// in the order the map holds them.
		for (Object o : (List<?>) f.get(map)) if (type.isInstance(o)) out.add(type.cast(o));
		return out;
	}

	static String key(LatLng p) {
		// Plain double-to-string joining, e.g. latitude 31.14612 and longitude 120.45874 give
		// "31.14612,120.45874".
		return p.latitude + "," + p.longitude;
	}

	static List<String> line(AMap map) throws Exception {
		List<String> out = new ArrayList<String>();
		// The points of all polylines are flattened into one list in overlay order, so two lines
		// drawn one after the other look like one longer line here.
		for (Polyline l : on(map, Polyline.class)) for (LatLng p : l.getPoints()) out.add(key(p));
		return out;
	}

	/**
	 * Polls until actual.call() equals expected, for values the app fills in later; expected must
	 * not be null, since equals is called on it.
	 */
	static <T> void eventually(T expected, Callable<T> actual) throws Exception {
		try {
			TestServer.waitFor(() -> expected.equals(actual.call()));
		} catch (AssertionError e) {
			// When waitFor gives up with an AssertionError, the value is read once more through
			// assertEquals so the failure shows expected and actual instead of a bare timeout.
			assertEquals(expected, actual.call());
		}
	}

	/** A finger tap on the map view where the place is drawn. */
	static void tap(MapView view, LatLng p) {
		// Projected through the map's current projection, so the tap lands where the place is
		// drawn at the present zoom and centre.
		Point s = view.getMap().getProjection().toScreenLocation(p);
		// A DOWN followed at once by an UP at the same pixel makes a tap; both events carry 0 as
		// down time and event time.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, s.x, s.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, s.x, s.y, 0));
	}

	/** The open info window of the map (the stand-in shows it as the map view's child). */
	static View window(MapView view) {
		// Returns null when the map view has no child, meaning no window is open.
		return view.getChildCount() == 0 ? null : view.getChildAt(0);
	}

	/** A GPS fix, 6 s after the previous one (the app asks for fixes at most every 5 s). */
	static void fix(double lat, double lng) {
		// The clock is advanced before the location is built, so the elapsed-realtime stamp set
		// below already includes the 6 s step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// Both stamps are set because Android's Location counts one without a time or an
		// elapsed-realtime value as incomplete.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Running the queued main-looper work delivers the location to the app's listeners before
		// the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a body only when input is non-null, wrapped as {"Input": ...}, e.g. {"route_id":1}
	 * goes out as {"Input":{"route_id":1}}; with null input the request stays a GET. An HTTP error
	 * status makes getInputStream throw, which fails the test.
	 */
	static byte[] fetch(String path, String input) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.BASE + path).openConnection();
		if (input != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(("{\"Input\":" + input + "}").getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	static JsonElement data(String path, String input) throws Exception {
		// Decodes the answer as UTF-8 and returns its Data member; that is null when the answer
		// has no Data, and a top level that is not a JSON object throws.
		return JsonParser.parseString(new String(fetch(path, input), "UTF-8")).getAsJsonObject().get("Data");
	}

	/** The points of a MapPoint[] answer, as the line drawn from it lists them. */
	static List<String> points(JsonElement data) {
		List<String> out = new ArrayList<String>();
		// Each entry's lat and lng are read as doubles and joined like key(), so the list lines up
		// with line(map) when the map draws the answer unchanged.
		for (JsonElement p : data.getAsJsonArray())
			out.add(p.getAsJsonObject().get("lat").getAsDouble() + "," + p.getAsJsonObject().get("lng").getAsDouble());
		return out;
	}
}
