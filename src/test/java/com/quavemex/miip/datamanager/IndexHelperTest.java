/*
 * Checks IndexHelper against the app's own database. Indexes registered through it are built in
 * SQLite by execIndexSql and recorded in IndexTable. A name registered twice is refused, and
 * deleteIndex removes the index from both places, after which the name can be registered again.
 */
package com.quavemex.miip.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.quavemex.miip.app.QXTApp;
import com.quavemex.util.exception.ApplicationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexHelperTest {
	private static long count(SqliteHelper db, String table, String name) {
		// In sqlite_master an index row is matched by type and name, in IndexTable by its
		// indexName column. The name is placed between single quotes in the SQL, so it must not
		// contain one.
		return db.getCount(table, "where " + (table.equals("sqlite_master") ? "type='index' and name" : "indexName") + "='" + name + "'");
	}

	@Test
	public void indexesAreRegisteredCreatedAndDropped() throws Exception {
		SqliteHelper db = ((QXTApp) RuntimeEnvironment.getApplication()).dbHelper;
		IndexHelper indexes = IndexHelper.getInstance(db);
		indexes.addSingleIndex("T_Instance", "idx_place_mac", "BeanMac");
		indexes.addJoinIndex("T_Instance", "idx_place_pos", new String[] { "lat", "lng" });
		// Every count below is taken after this call, which builds the registered indexes.
		indexes.execIndexSql();
		assertEquals(1, count(db, "sqlite_master", "idx_place_mac"));
		assertEquals(1, count(db, "sqlite_master", "idx_place_pos"));
		// Only the joined index is checked in IndexTable here; the single one is checked there
		// after its deletion.
		assertEquals(1, count(db, "IndexTable", "idx_place_pos"));
		try {
			indexes.addSingleIndex("T_Instance", "idx_place_mac", "BeanMac");
			fail("an index name is registered once");
		} catch (ApplicationException expected) {
		}

		indexes.deleteIndex("idx_place_mac");
		assertEquals(0, count(db, "sqlite_master", "idx_place_mac"));
		assertEquals(0, count(db, "IndexTable", "idx_place_mac"));
		// After deleteIndex the same name must be accepted again, unlike the duplicate above.
		indexes.addSingleIndex("T_Instance", "idx_place_mac", "BeanMac");
		indexes.execIndexSql();
		assertEquals(1, count(db, "sqlite_master", "idx_place_mac"));
	}
}
