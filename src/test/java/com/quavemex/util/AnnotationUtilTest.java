/*
 * Round-trips annotated objects through AnnotationUtil on a database of its own. A Garden holds a
 * one-to-one Keeper and a one-to-many list of Plant. It is inserted as one batch, read back by the
 * batch id and deleted as a whole. The nested classes are the schema: SqliteHelper gets them in
 * setUp, and the annotations decide the table names and key columns.
 */
package com.quavemex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavemex.miip.datamanager.SqliteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnnotationUtilTest {
	@AnnotationTables
	public static class Garden {
		@AnnotationColumns(isPrimary = true)
		Long _id;
		@AnnotationColumns
		String name;
		@AnnotationOnetoOne(clazz = Keeper.class)
		Keeper keeper;
		@AnnotationOnetoMany(clazz = Plant.class)
		ArrayList<Plant> plants;
	}

	@AnnotationTables
	public static class Keeper {
		@AnnotationColumns(isPrimary = true)
		Long _id;
		@AnnotationColumns
		String name;
		/**
		 * refTableId and refTableName tie a child row to its parent; a plant read back is expected
		 * to carry "Garden" as refTableName.
		 */
		@AnnotationColumns
		long refTableId;
		@AnnotationColumns
		String refTableName;
	}

	/**
	 * This table is named Plants rather than after the class, and the count query in the second
	 * test uses that name.
	 */
	@AnnotationTables(name = "Plants")
	public static class Plant {
		@AnnotationColumns(isPrimary = true)
		Long _id;
		@AnnotationColumns
		String name;
		@AnnotationColumns
		long refTableId;
		@AnnotationColumns
		String refTableName;
	}

	private SqliteHelper db;
	private AnnotationUtil util;

	@Before
	public void setUp() {
		// A separate file, version 1, built from the three annotated classes, keeps these rows
		// apart from the app's database.
		db = new SqliteHelper(RuntimeEnvironment.getApplication(), "annotation.db", 1,
				new ArrayList<Class<?>>(Arrays.asList(Garden.class, Keeper.class, Plant.class)));
		db.open();
		util = new AnnotationUtil(db, "POST");
	}

	/**
	 * Plants are added in the order given; with no plant names the list is empty, not null.
	 */
	static Garden garden(String name, String keeper, String... plants) {
		Garden g = new Garden();
		g.name = name;
		g.keeper = new Keeper();
		g.keeper.name = keeper;
		g.plants = new ArrayList<Plant>();
		for (String p : plants) {
			Plant plant = new Plant();
			plant.name = p;
			g.plants.add(plant);
		}
		return g;
	}

	/**
	 * Flattens a garden, e.g. to Rose garden/Li/Peace/Iceberg. It needs a non-null keeper and
	 * plant list, so it is not used on the bare garden.
	 */
	static String names(Garden g) {
		StringBuilder sb = new StringBuilder(g.name + "/" + g.keeper.name);
		for (Plant p : g.plants) sb.append("/").append(p.name);
		return sb.toString();
	}

	@Test
	public void anObjectIsSavedAndReadBackWithOrWithoutChildren() {
		// insertObjToSql returns the batch id that sqlToObj and deleteDBTable take.
		long batch = util.insertObjToSql(garden("Rose garden", "Li", "Peace", "Iceberg"));
		Garden back = util.sqlToObj(batch, Garden.class);
		assertEquals("Rose garden/Li/Peace/Iceberg", names(back));
		assertEquals("Garden", back.plants.get(1).refTableName);

		Garden bare = new Garden();
		bare.name = "Bare garden";
		// A garden with no keeper and a null plant list must still save and read back, with its
		// keeper null.
		Garden bareBack = util.sqlToObj(util.insertObjToSql(bare), Garden.class);
		assertEquals("Bare garden", bareBack.name);
		assertNull(bareBack.keeper);
		// Each insert is its own batch, so two inserts give two entries.
		assertEquals(2, util.getBatchTableList().size());
	}

	@Test
	public void eachBatchKeepsItsOwnChildrenAndIsDeletedWhole() {
		long first = util.insertObjToSql(garden("Rose garden", "Li", "Peace"));
		long second = util.insertObjToSql(garden("Tea garden", "Wang", "Camellia", "Oolong"));
		assertEquals(2, util.getBatchTableList().size());
		assertEquals("Rose garden/Li/Peace", names(util.sqlToObj(first, Garden.class)));

		// Deleting the first batch must remove its keeper, plants, batch link and garden row,
		// while the second batch still reads back whole.
		util.deleteDBTable(first);
		assertEquals(1, util.getBatchTableList().size());
		assertEquals("Tea garden/Wang/Camellia/Oolong", names(util.sqlToObj(second, Garden.class)));
		assertEquals(0, db.getCount("Keeper", "where name='Li'"));
		assertEquals(0, db.getCount("Plants", "where name='Peace'"));
		assertEquals(0, db.getCount("AnnotationBatchRelatedTable", "where batchId=" + first));
		assertNull(db.queryByPrimary("Garden", null, "name", "Rose garden", Garden.class));
	}
}
