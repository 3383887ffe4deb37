/*
 * Checks how the app fills and updates its local place table. The first start of MapNavigation
 * seeds the rows when the server cannot be reached, and a later start applies the server's
 * changes. The row deserializer is also fed text directly to check text-keyed updates and empty
 * tables. AsyncTask work goes to a paused executor, so each start runs its background work to the
 * end before the database is read.
 */
package com.quavemex.horticulture.amap;

import static com.quavemex.horticulture.amap.MapTests.*;
import static org.junit.Assert.assertEquals;

import com.quavemex.horticulture.TestServer;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.miip.table.T_Instance;
import com.quavemex.miip.table.TableVersion;
import com.quavemex.util.RowDeserializer;
import com.quavemex.util.TableData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class BaseDataSyncTest {
	/**
	 * Reads the version stored for T_Instance in the TableVersion table, which each applied sync
	 * raises.
	 */
	private static int version() {
		return app().dbHelper.queryByPrimary("TableVersion", null, "tableName", "T_Instance", TableVersion.class).getTableVersion();
	}

	/** Starts the main screen, lets its start-up work run to the end, and closes it. */
	private static void start(PausedExecutorService tasks) {
		Robolectric.buildActivity(MapNavigation.class).setup().pause().stop().destroy();
		tasks.runAll();
	}

	@Test
	public void firstStartSeedsThePlacesAndALaterStartSyncsTheServersChanges() throws Exception {
		TestServer.ensureRunning();
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		String api = SharedConfiger.getString(app(), "apiShared");
		// A local port with no server, so the first start cannot sync and keeps only the seeded
		// rows: 36 places at version 1.
		SharedConfiger.saveString(app(), "apiShared", "http://127.0.0.1:1/");
		start(tasks);
		assertEquals(36, rows("1=1").size());
		assertEquals(1, version());
		assertEquals("苏北园林与水乡风貌 (Suqian Garden)", place(1002).getShotDesc());

		// With the real API setting restored, the second start adds one place (1007), replaces the
		// description of 1002 and leaves 1001 as seeded.
		SharedConfiger.saveString(app(), "apiShared", api);
		start(tasks);
		assertEquals(37, rows("1=1").size());
		assertEquals(2, version());
		assertEquals("宿迁园：新增夜间灯光秀 (Suqian Garden, now with a light show)", place(1002).getShotDesc());
		T_Instance wuxi = place(1007);
		assertEquals("无锡园|12|31.1395|120.4492|/UploadFiles/voice/1007.mp3", wuxi.getInstance_Name() + "|" + wuxi.getTopObjectId()
				+ "|" + wuxi.getLat() + "|" + wuxi.getLng() + "|" + wuxi.getVideoUrl());
		assertEquals("江南古典园林：小桥流水、亭台楼阁 (Suzhou Garden)", place(1001).getShotDesc());
	}

	/**
	 * Feeds sync text straight to the row deserializer, writing through the app's database helper,
	 * with no network request involved.
	 */
	private static void sync(String text) {
		HttpSendRequest parameter = new HttpSendRequest("");
		parameter.setSqliteHelper(app().dbHelper);
		new RowDeserializer().Deserializer(new BufferedReader(new StringReader(text)), parameter);
	}

	@Test
	public void rowsKeyedByTextAreUpdatedAndAnEmptyTableEndsAtItsHeader() {
		String garden = "IsNeedUpdate,true\nTableVersion,%d\nT_Instance,1\nInstance_Name,ShotDesc\nO'Neill Garden,%s\n";
		sync(String.format(garden, 5, "old"));
		// An empty T_Object table comes ahead of the T_Instance one, so its header must end it and
		// the next line must be read as a new table. The garden row, keyed by a name containing an
		// apostrophe, is updated in place rather than added twice, and the version follows the
		// last sync, 6.
		sync("IsNeedUpdate,true\nTableVersion,4\nT_Object,0\nObject_Id\n" + String.format(garden, 6, "new"));
		assertEquals(1, rows("Instance_Name=?", "O'Neill Garden").size());
		assertEquals("new", rows("Instance_Name=?", "O'Neill Garden").get(0).getShotDesc());
		assertEquals(6, version());

		// Two rows batched into one insert statement must both land in the table.
		TableData td = new TableData(new Object[] { "Instance_Name" }, 2, null, null, "T_Instance");
		td.Append(new Object[] { "Rose" });
		td.Append(new Object[] { "Tea" });
		app().dbHelper.execSql(td.getInsertAllSql());
		assertEquals(2, rows("Instance_Name in ('Rose','Tea')").size());
	}
}
