/*
 * Opens the route map activity the way a route list would, passing the stops the test server
 * returns for route 1 as JSON extras, then checks the title, one marker per stop and that the
 * drawn polyline matches the server's point list for that route. It then clicks the switch icon,
 * expecting the full map to be started for the same route, and the back menu, expecting the
 * activity to finish.
 */
package com.quavemex.horticulture.amap;

import static com.quavemex.horticulture.amap.MapTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.google.gson.Gson;
import com.quavemex.horticulture.R;
import com.quavemex.horticulture.TestServer;
import com.quavemex.horticulture.entity.ScenicListReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ThemedRouteMapTest {
	@Test
	public void routeMapShowsTheStopsAndTheLineThenGoesBackOrSwitches() throws Exception {
		TestServer.ensureRunning();
		// The stop list is fetched from the server rather than written into the test, so the
		// extras carry exactly what the app would receive.
		ScenicListReq stops = new Gson().fromJson(data("Horticulture/SubjectLines/GetInstanceList",
				"{\"route_id\":1,\"ismobile\":true,\"pagecount\":1,\"pagesize\":10}"), ScenicListReq.class);
		Intent intent = new Intent(app(), MapNavigationActivity.class).putExtra("Route_id", 1)
				.putExtra("SourceList", new Gson().toJson(stops.getSource())).putExtra("LineName", "经典园林线");
		ActivityController<MapNavigationActivity> controller = Robolectric.buildActivity(MapNavigationActivity.class, intent).setup();
		MapNavigationActivity route = controller.get();
		AMap map = ((MapView) route.findViewById(R.id.map)).getMap();
		assertEquals("经典园林线", ((TextView) route.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(Arrays.asList("宿迁园", "爱鸟林", "苏州园"), titles(map));
		// The line arrives after the activity is set up, so the comparison polls; both sides are
		// "lat,lng" strings in server order.
		eventually(points(data("Horticulture/SubjectLines/GetPoint?id=1", null)), () -> line(map));
		assertTrue(route.findViewById(R.id.change_iv).isClickable());

		route.findViewById(R.id.change_iv).performClick();
		Intent toMap = shadowOf(route).getNextStartedActivity();
		assertEquals(MapNavigation.class.getName(), toMap.getComponent().getClassName());
		assertEquals(1, toMap.getIntExtra("Route_id", 0));
		route.findViewById(R.id.ll_back_menu).performClick();
		assertTrue(route.isFinishing());
		// Finishing only flags the activity under Robolectric, so the remaining lifecycle steps
		// are run explicitly.
		controller.pause().stop().destroy();
	}
}
