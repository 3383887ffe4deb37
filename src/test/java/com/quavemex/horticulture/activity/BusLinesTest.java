/*
 * Checks the bus-line screen ListTrafficFragMent against the park data that PlaceListTest.seed
 * stores. It covers the two stop lists with names and formatted distances, collapsing a line, and
 * navigating to a stop from inside the park. It also covers the dialog offered from outside the
 * park, and the suggested-line and back buttons. Most tests set the application's location before
 * open, which waits until both lists have adapters.
 */
package com.quavemex.horticulture.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavemex.horticulture.R;
import com.quavemex.horticulture.amap.MapNavigation;
import com.quavemex.horticulture.app.HorticultureApplication;
import com.quavemex.horticulture.TestServer;
import com.quavemex.miip.table.T_Instance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Bus lines (ListTrafficFragMent). */
@RunWith(RobolectricTestRunner.class)
public class BusLinesTest {
	HorticultureApplication app;
	ListTrafficFragMent screen;

	@Before
	public void setUp() throws Exception {
		PlaceListTest.freshDialogs();
		app = (HorticultureApplication) RuntimeEnvironment.getApplication();
		PlaceListTest.seed(app);
	}

	private ListView[] open() throws Exception {
		screen = Robolectric.buildActivity(ListTrafficFragMent.class).setup().get();
		final ListView one = (ListView) screen.findViewById(R.id.traffic_1_lv), two = (ListView) screen.findViewById(R.id.traffic_2_lv);
		// The adapters are set once background loading finishes, so the wait runs the main looper
		// until both exist.
		TestServer.waitFor(() -> one.getAdapter() != null && two.getAdapter() != null);
		return new ListView[] {one, two};
	}

	private static List<String> names(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each adapter item is a T_Instance, so the names follow the adapter's order.
			l.add(((T_Instance) lv.getAdapter().getItem(i)).getInstance_Name());
		}
		return l;
	}

	@Test
	public void bothLinesListTheirStopsWithDistances() throws Exception {
		app.location = PlaceListTest.fix(PlaceListTest.IN_LAT, PlaceListTest.IN_LNG);
		ListView[] lines = open();
		assertEquals("推荐路线", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(Arrays.asList("临湖桥站", "苏州园站"), names(lines[0]));
		assertEquals(Arrays.asList("宿迁园站", "综合服务中心站", "美食广场站", "爱鸟林站", "南门站", "欢乐岛站", "假山园站"), names(lines[1]));
		for (ListView lv : lines) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				double d = ((T_Instance) lv.getAdapter().getItem(i)).getDistance();
				String shown = ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_distance)).getText().toString();
				assertTrue(d > 0 && d < 3000);
				// Distances over 1000 m show in kilometres with two decimals, then go through
				// Double text, so 1500.0 shows 1.5千米. Shorter distances are rounded up and keep
				// the double form, so 456.2 shows 457.0米.
				assertEquals(d > 1000 ? Double.parseDouble(String.format("%.2f", d / 1000)) + "千米" : Math.ceil(d) + "米", shown);
			}
		}
		// Clicking the first line's header hides its list, and clicking again shows it.
		screen.findViewById(R.id.line_1_lin).performClick();
		assertEquals(android.view.View.GONE, lines[0].getVisibility());
		screen.findViewById(R.id.line_1_lin).performClick();
		assertEquals(android.view.View.VISIBLE, lines[0].getVisibility());
	}

	@Test
	public void aStopNavigatesOnTheMap() throws Exception {
		app.location = PlaceListTest.fix(PlaceListTest.IN_LAT, PlaceListTest.IN_LNG);
		ListView stops = open()[1];
		// Row 3 of the second list is the stop whose coordinates are compared with the Instance_Id
		// 5006 row. The screen stores them in MapNavigation's static Lat and Lng before starting
		// it.
		stops.getAdapter().getView(3, null, stops).findViewById(R.id.re_dzq).performClick();
		Intent go = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapNavigation.class.getName(), go.getComponent().getClassName());
		T_Instance stop = PlaceListTest.places(app, "select * from T_Instance where Instance_Id=5006").get(0);
		assertEquals(stop.getLat(), MapNavigation.Lat, 1e-6);
		assertEquals(stop.getLng(), MapNavigation.Lng, 1e-6);

		// Delivering the same intent to a running MapNavigation must switch its content to
		// FirstFragment. The controller is then torn down so it does not outlive the test.
		ActivityController<MapNavigation> map = PlaceListTest.startMap(app);
		map.newIntent(go);
		assertTrue(map.get().getmContent() instanceof FirstFragment);
		map.pause().stop().destroy();
	}

	@Test
	public void outsideTheParkAStopOffersTheWayIn() throws Exception {
		app.location = PlaceListTest.fix(PlaceListTest.OUT_LAT, PlaceListTest.OUT_LNG);
		ListView stops = open()[0];
		// From outside the park, tapping a stop shows a dialog first. Confirming with 好的 opens
		// TrafficActivity instead of the map.
		stops.getAdapter().getView(0, null, stops).findViewById(R.id.re_dzq).performClick();
		PlaceListTest.clickDialogButton("好的");
		assertEquals(TrafficActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lineButtonOpensTheSuggestedLineAndBackCloses() throws Exception {
		open();
		screen.findViewById(R.id.line_btn).performClick();
		assertEquals(SuggestionLineActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.ll_back_menu).performClick();
		assertTrue(screen.isFinishing());
	}
}
