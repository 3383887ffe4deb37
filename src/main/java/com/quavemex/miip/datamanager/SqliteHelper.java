/*
 * Maps annotated entity classes to SQLite tables by reflection. The constructor records the
 * classes, onCreate writes one create statement per class, and toValues and fill convert between
 * objects and rows. Every data method goes through getSqliteDataBase, which opens a writable
 * database when none is open, so callers can work without calling open(). Query results are new
 * lists built from a cursor that fill always closes; toCursor alone returns an open cursor.
 * Where-clause values are bound as strings.
 */
package com.quavemex.miip.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.quavemex.util.AnnotationBatchRelatedTable;
import com.quavemex.util.AnnotationBatchTable;
import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类：列表中每个实体类一张表（AnnotationTables 的 name，否则类名），列为 @AnnotationColumns
 * 字段，主键 _id 自增。查询结果按列名（不区分大小写）填入实体字段。open()/close() 成对计数，最后一次
 * close 才真正关闭数据库。
 */
public class SqliteHelper extends SQLiteOpenHelper {
	/**
	 * The entity classes whose tables onCreate creates, filled once in the constructor.
	 */
	private ArrayList<Class<?>> tableClasses = new ArrayList<Class<?>>();
	private SQLiteDatabase db;

	public SqliteHelper(Context context, String name, int version, ArrayList<Class<?>> tableList) {
		super(context, name, null, version);
		tableClasses.addAll(tableList);
		// AnnotationUtil 的批次表
		tableClasses.add(AnnotationBatchTable.class);
		// The two batch tables are always added after the caller's classes, so every database this
		// helper opens has them.
		tableClasses.add(AnnotationBatchRelatedTable.class);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		for (Class<?> clazz : tableClasses) {
			// "if not exists" lets this run on every open and upgrade without failing on existing
			// tables.
			StringBuilder sb = new StringBuilder("create table if not exists ").append(getTableName(clazz)).append(" (");
			String sep = "";
			// Only fields declared on the class itself become columns, in reflection order;
			// inherited fields are ignored.
			for (Field f : clazz.getDeclaredFields()) {
				AnnotationColumns col = f.getAnnotation(AnnotationColumns.class);
				if (col == null) {
					continue;
				}
				// A primary Long _id becomes "_id INTEGER PRIMARY KEY AUTOINCREMENT" and a long
				// batchId becomes "batchId INTEGER". A primary field with any other name gets only
				// its type.
				sb.append(sep).append(f.getName()).append(isAutoId(f, col) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + columnType(f.getType()));
				sep = ",";
			}
			// Skips a class with no annotated fields, whose statement would have no columns.
			if (sep.length() > 0) {
				database.execSQL(sb.append(")").toString());
			}
		}
	}

	/** 数据库已存在时也补建列表中新增的表 */
	@Override
	public void onOpen(SQLiteDatabase database) {
		super.onOpen(database);
		// Schema statements cannot run on a read-only database.
		if (!database.isReadOnly()) {
			onCreate(database);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Creates only the tables that are missing; existing tables are neither dropped nor
		// altered.
		onCreate(database);
	}

	public synchronized void open() {
		if (db != null && db.isOpen()) {
			// A repeated open adds a reference to the database that is already open, and close()
			// releases that reference again.
			db.acquireReference();
		} else {
			db = getWritableDatabase();
		}
	}

	@Override
	public synchronized void close() {
		if (db != null && db.isOpen()) {
			// SQLiteDatabase.close releases one reference, and the database shuts once no
			// references remain.
			db.close();
		}
	}

	public synchronized SQLiteDatabase getSqliteDataBase() {
		if (db == null || !db.isOpen()) {
			// Reopens when needed, so this works both before open() and after the last close().
			db = getWritableDatabase();
		}
		return db;
	}

	/** where 为完整条件文本，如 "where tableName='x'" */
	public long getCount(String table, String where) {
		// where is appended verbatim, so "where tableName='x'" counts the matching rows and an
		// empty string counts all rows.
		Cursor c = getSqliteDataBase().rawQuery("select count(*) from " + table + " " + where, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public void execSql(String sql) {
		getSqliteDataBase().execSQL(sql);
	}

	public <T> ArrayList<T> queryFirtBySql(String sql, Class<T> clazz) {
		// Returns every row the SQL yields, exactly as toList does.
		return toList(sql, clazz);
	}

	public <T> List<T> queryForListBySql(String sql, String[] selectionArgs, Class<T> clazz) {
		return fill(getSqliteDataBase().rawQuery(sql, selectionArgs), clazz);
	}

	public <T> ArrayList<T> toList(String sql, Class<T> clazz) {
		return fill(toCursor(sql), clazz);
	}

	public Cursor toCursor(String sql) {
		// The caller must close this cursor, since fill is not involved.
		return getSqliteDataBase().rawQuery(sql, null);
	}

	public <T> List<T> queryForList(String table, Class<T> clazz) {
		return fill(getSqliteDataBase().query(table, null, null, null, null, null, null), clazz);
	}

	public <T> List<T> queryForList(String table, String column, String operator, Object value, Class<T> clazz) {
		return queryForList(table, new String[] { column }, new String[] { operator }, new Object[] { value }, clazz);
	}

	public <T> List<T> queryForList(String table, String[] columns, String[] operators, Object[] values, Class<T> clazz) {
		// Columns {"batchId","tableName"} with operators {"=","like"} give "batchId = ? and
		// tableName like ?". The values bind in the same order, and all three arrays need equal
		// lengths.
		return fill(getSqliteDataBase().query(table, null, where(columns, operators), args(values), null, null, null), clazz);
	}

	public <T> T queryByPrimary(String table, String[] columns, String keyColumn, Object key, Class<T> clazz) {
		ArrayList<T> list = fill(getSqliteDataBase().query(table, columns, keyColumn + "=?",
				args(new Object[] { key }), null, null, null, "1"), clazz);
		return list.isEmpty() ? null : list.get(0);
	}

	public long insert(String table, Object obj) {
		// Returns the new row id, or -1 when SQLite rejects the row.
		return getSqliteDataBase().insert(table, null, toValues(obj));
	}

	public long insert(String table, ContentValues values) {
		return getSqliteDataBase().insert(table, null, values);
	}

	public long insert(Object obj) {
		return insert(getTableName(obj.getClass()), obj);
	}

	public int update(String table, Object obj, String keyColumn, Object key) {
		// Returns the number of rows changed; a null or 0 _id in obj is left out of the values.
		return getSqliteDataBase().update(table, toValues(obj), keyColumn + "=?", args(new Object[] { key }));
	}

	public int delete(String table, String column, String operator, Object value) {
		return delete(table, new String[] { column }, new String[] { operator }, new Object[] { value });
	}

	public int delete(String table, String[] columns, String[] operators, Object[] values) {
		return getSqliteDataBase().delete(table, where(columns, operators), args(values));
	}

	public void beginTransaction() {
		// Pairs with endTransaction, which rolls back unless setTransactionSuccessful ran in
		// between.
		getSqliteDataBase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getSqliteDataBase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getSqliteDataBase().endTransaction();
	}

	/** 预编译插入一行，参数按顺序绑定 */
	public long singleInsert(String sql, Object[] row) {
		SQLiteStatement st = getSqliteDataBase().compileStatement(sql);
		try {
			return insertRow(st, row);
		} finally {
			st.close();
		}
	}

	public void BatchInsert(String sql, List<Object[]> rows) {
		// One compiled statement is reused for every row; a failure ends the loop, but the
		// statement is still closed.
		SQLiteStatement st = getSqliteDataBase().compileStatement(sql);
		try {
			for (Object[] row : rows) {
				insertRow(st, row);
			}
		} finally {
			st.close();
		}
	}

	private static long insertRow(SQLiteStatement st, Object[] row) {
		// Clearing first makes a row with fewer values than placeholders insert NULL rather than
		// the previous row's values.
		st.clearBindings();
		for (int i = 0; i < row.length; i++) {
			// Bind indexes start at 1, and the bind type follows each object's class.
			DatabaseUtils.bindObjectToProgram(st, i + 1, row[i]);
		}
		return st.executeInsert();
	}

	private static String getTableName(Class<?> clazz) {
		AnnotationTables t = clazz.getAnnotation(AnnotationTables.class);
		// With no annotation or an empty name, the simple class name is used.
		return t == null || "".equals(t.name()) ? clazz.getSimpleName() : t.name();
	}

	private static boolean isAutoId(Field f, AnnotationColumns col) {
		// Only a primary field named exactly _id becomes an autoincrement key.
		return col.isPrimary() && "_id".equals(f.getName());
	}

	private static String columnType(Class<?> t) {
		// Booleans are stored as INTEGER: toValues writes 1 or 0, and setField reads them back.
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		// Strings and every other type become TEXT.
		return t == byte[].class ? "BLOB" : "TEXT";
	}

	private static String where(String[] columns, String[] operators) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			// Conditions are joined with "and" and no parentheses, and each operator sits between
			// its column and a placeholder.
			sb.append(i > 0 ? " and " : "").append(columns[i]).append(' ').append(operators[i]).append(" ?");
		}
		return sb.toString();
	}

	private static String[] args(Object[] values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// String.valueOf turns a null value into the text "null".
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	/** 实体的 @AnnotationColumns 字段转为 ContentValues；自增 _id 为空或 0 时不写 */
	private static ContentValues toValues(Object obj) {
		ContentValues cv = new ContentValues();
		try {
			for (Field f : obj.getClass().getDeclaredFields()) {
				AnnotationColumns col = f.getAnnotation(AnnotationColumns.class);
				if (col == null) {
					continue;
				}
				f.setAccessible(true);
				Object v = f.get(obj);
				// A null or 0 auto id is left out so SQLite assigns the next id; a non-numeric
				// value here throws ClassCastException.
				if (isAutoId(f, col) && (v == null || ((Number) v).longValue() == 0)) {
					continue;
				}
				String key = f.getName();
				if (v == null) {
					cv.putNull(key);
				} else if (v instanceof Integer) {
					cv.put(key, (Integer) v);
				} else if (v instanceof Long) {
					cv.put(key, (Long) v);
				} else if (v instanceof Double) {
					cv.put(key, (Double) v);
				} else if (v instanceof Float) {
					cv.put(key, (Float) v);
				} else if (v instanceof Boolean) {
					cv.put(key, (Boolean) v ? 1 : 0);
				} else if (v instanceof byte[]) {
					cv.put(key, (byte[]) v);
				} else {
					// Any other type is stored as its toString text.
					cv.put(key, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}

	/** 游标各行转为实体，列名与字段名不区分大小写匹配，并关闭游标 */
	private static <T> ArrayList<T> fill(Cursor c, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			// Fields are resolved once per column, not once per row; a column with no matching
			// field stays null and is skipped.
			Field[] fields = new Field[c.getColumnCount()];
			for (int i = 0; i < fields.length; i++) {
				fields[i] = findField(clazz, c.getColumnName(i));
			}
			// The entity needs a no-argument constructor, which may be private.
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T item = ctor.newInstance();
				for (int i = 0; i < fields.length; i++) {
					if (fields[i] != null) {
						setField(item, fields[i], c, i);
					}
				}
				list.add(item);
			}
		} catch (Exception e) {
			// Reflection and cursor failures surface as RuntimeException, and the finally block
			// closes the cursor either way.
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static Field findField(Class<?> clazz, String column) {
		for (Field f : clazz.getDeclaredFields()) {
			// Static fields are skipped and the first case-insensitive match wins, so column
			// USER_ID fills field user_id.
			if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(column)) {
				f.setAccessible(true);
				return f;
			}
		}
		return null;
	}

	private static void setField(Object item, Field f, Cursor c, int i) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (c.isNull(i)) {
			// SQL NULL sets boxed fields to null and leaves primitives at the value the
			// constructor gave them.
			if (!t.isPrimitive()) {
				f.set(item, null);
			}
			return;
		}
		Object v;
		if (t == String.class) {
			v = c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			v = c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			v = c.getLong(i);
		} else if (t == double.class || t == Double.class) {
			v = c.getDouble(i);
		} else if (t == float.class || t == Float.class) {
			v = c.getFloat(i);
		} else if (t == boolean.class || t == Boolean.class) {
			String s = c.getString(i);
			// Text "1", or "true" in any case, reads as true; anything else, such as "0", reads as
			// false.
			v = "1".equals(s) || "true".equalsIgnoreCase(s);
		} else if (t == byte[].class) {
			v = c.getBlob(i);
		} else {
			// Fields of other types keep the value the constructor set.
			return;
		}
		f.set(item, v);
	}
}
