/*
 * Checks what the application sets up at start: the server URLs and action name in shared settings
 * point at the test server, and the network helper exists. The registered table classes come in a
 * fixed order, and each table's database columns match exactly the fields marked with
 * AnnotationColumns. Finally a GET through the app's exchange reaches the server and returns the
 * requested setting.
 */
package com.quavemex.horticulture.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavemex.horticulture.TestServer;
import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.table.Resp;
import com.quavemex.miip.exchange.factory.HttpSendRequest;
import com.quavemex.util.AnnotationColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationAndProviderCreateDatabaseExchangeAndServerSettings() throws Exception {
		HorticultureApplication app = (HorticultureApplication) RuntimeEnvironment.getApplication();
		assertEquals(TestServer.BASE, SharedConfiger.getString(app, "apiShared"));
		assertEquals(TestServer.BASE, SharedConfiger.getString(app, "webShared"));
		assertEquals(TestServer.BASE, SharedConfiger.getString(app, "loginShared"));
		assertEquals("horticulture", SharedConfiger.getString(app, "submitUrlAction"));
		assertNotNull(app.netWorkUtil);

		List<String> names = new ArrayList<String>();
		for (Class<?> c : app.tableClassNameList) {
			names.add(c.getSimpleName());
		}
		// The list is compared as one string, so adding, removing or reordering a table class
		// changes this expectation.
		assertEquals("[T_Attachment, TableVersion, AsynKeyTable, NativeOperatorTable, NativeOperatorMedia, "
				+ "IndexTable, ErrorTable, T_SoftResolve, T_Instance, T_Object]", names.toString());
		SQLiteDatabase db = app.dbHelper.getSqliteDataBase();
		for (Class<?> c : app.tableClassNameList) {
			List<String> columns = new ArrayList<String>();
			try (Cursor cur = db.rawQuery("pragma table_info(" + c.getSimpleName() + ")", null)) {
				while (cur.moveToNext()) {
					columns.add(cur.getString(cur.getColumnIndex("name")));
				}
			}
			int annotated = 0;
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(AnnotationColumns.class)) {
					annotated++;
					assertTrue(c.getSimpleName() + "." + f.getName(), columns.contains(f.getName()));
				}
			}
			// Every annotated field was found as a column above, so equal counts also leave no
			// column without a field.
			assertEquals(c.getSimpleName(), annotated, columns.size());
		}

		TestServer.ensureRunning();
		HttpSendRequest send = new HttpSendRequest(app);
		send.setHttpType(HttpSendRequest.HTTP_GET);
		send.setAction("/Horticulture/ApiCommon/GetBeanCon?strValue=HomeExitTimer");
		// The answer's Data must contain the key named in the query string.
		Resp<String> r = app.qxtExchange.sendGetorPost(send, String.class);
		assertTrue(r.getState());
		assertTrue(r.getData(), r.getData().contains("HomeExitTimer"));
	}
}
