/*
 * Stores an entity and its annotated related objects through SqliteHelper, then reads or deletes
 * them again by a batch id. insertObjToSql scans the declared fields, fills batchRelatedTableName,
 * oneMap and manyMap, and hands over to insertSql, which writes the main row, the linked related
 * rows, one AnnotationBatchTable row and one AnnotationBatchRelatedTable row per related field.
 * sqlToObj and deleteDBTable start from that batch row. Each insert overwrites those three fields,
 * so one instance must not run two inserts at once.
 */
package com.quavemex.util;

import com.quavemex.miip.datamanager.SqliteHelper;
import com.quavemex.util.log.FileLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注解工具类
 * 
 */
public class AnnotationUtil {

	/**
	 * Copied into every batch row this instance creates; constructors without a methodName keep
	 * this default.
	 */
	private String httpMethodName = "methodTest";

	private SqliteHelper sqliteUtil;

	/**
	 * One entry per annotated field, so two fields naming the same table give two
	 * AnnotationBatchRelatedTable rows.
	 */
	List<String> batchRelatedTableName = null;

	/**
	 * Keyed by related table name, so a later field for the same table replaces the earlier value.
	 * Both are cleared on each insertObjToSql call.
	 */
	Map<String, Object> oneMap = new HashMap<String, Object>();
	Map<String, Object> manyMap = new HashMap<String, Object>();

	public AnnotationUtil() {
	}

	public AnnotationUtil(SqliteHelper sqliteHelper) {
		sqliteUtil = sqliteHelper;
	}

	/**
	 * 
	 * 
	 * @param sqliteHelper
	 * @param methodName
	 *            存储批次表的中http_method字段
	 */
	public AnnotationUtil(SqliteHelper sqliteHelper, String methodName) {
		sqliteUtil = sqliteHelper;
		httpMethodName = methodName;
	}

	/**
	 * 注解对象入库
	 * 
	 * @param object
	 */
	public long insertObjToSql(Object object) {

		// This check sits outside the try, so the exception reaches the caller without being
		// logged.
		if (object == null) {
			throw new IllegalArgumentException("");
		}
		try {

			// Only fields declared on the object's own class are scanned; inherited fields are
			// ignored.
			Class<?> tempClass = object.getClass();
			Field[] fields = tempClass.getDeclaredFields();
			// Reset on each call so names and values from a previous insert do not leak into this
			// batch.
			batchRelatedTableName = new ArrayList<String>();
			oneMap.clear();
			manyMap.clear();

			for (int i = 0; i < fields.length; i++) {
				Field fieldTemp = fields[i];

				// 一关联表
				if (fieldTemp.isAnnotationPresent(AnnotationOnetoOne.class)) {
					AnnotationOnetoOne one = fieldTemp
							.getAnnotation(AnnotationOnetoOne.class);
					Class<?> oneClass = one.clazz();
					// Null when the related class lacks AnnotationTables; null then becomes a map
					// key and a list entry.
					String relatedClassName = getTableName(oneClass);

					batchRelatedTableName.add(relatedClassName);

					fieldTemp.setAccessible(true);
					oneMap.put(relatedClassName, fieldTemp.get(object));

					// The stored value is the field's own object, so insertSql later sets the link
					// fields on the caller's related objects.
					fieldTemp.setAccessible(false);
				} else if (fieldTemp.isAnnotationPresent(AnnotationOnetoMany.class)) {
					AnnotationOnetoMany many = fieldTemp
							.getAnnotation(AnnotationOnetoMany.class);
					Class<?> manyClass = many.clazz();
					String relatedClassName = getTableName(manyClass);

					batchRelatedTableName.add(relatedClassName);

					fieldTemp.setAccessible(true);
					manyMap.put(relatedClassName, fieldTemp.get(object));
					fieldTemp.setAccessible(false);
				}
			}
			return insertSql(object, tempClass);

		} catch (IllegalArgumentException e) {
			FileLog.fLogException(e);
			throw new IllegalArgumentException("");
		} catch (IllegalAccessException e) {
			FileLog.fLogException(e);
			throw new IllegalArgumentException("");
		}

	}

	/**
	 * 获取entity类所在的方法区域
	 * 
	 * @param c
	 *            : 实体类
	 * @return
	 */
	private String getEntityAreas(Class<?> c) {
		String entityArea = null;
		if (c.isAnnotationPresent(AnnotationTables.class)) {
			AnnotationTables table = c.getAnnotation(AnnotationTables.class);
			// 判空处理
			entityArea = table.areas();
			if ("".equals(entityArea)) {
				entityArea = "MIIP";
			}
		}
		return entityArea;
	}

	/**
	 * 获取entity类所在的方法区域全路径
	 * 
	 * @param c
	 *            : 实体类
	 * @return
	 */
	public static StringBuilder getApiUrl(Class<?> c) {
		// Example with '/' as separator: a class Foo annotated with empty areas and name gives
		// /MIIP/Foo/; an unannotated class gives /null/null/, since StringBuilder appends a null
		// String as null.
		String spit = File.separator;
		String entityArea = null;
		String tableName = null;
		StringBuilder sb = new StringBuilder();
		if (c.isAnnotationPresent(AnnotationTables.class)) {
			AnnotationTables table = c.getAnnotation(AnnotationTables.class);
			// 判空处理
			entityArea = table.areas();
			if ("".equals(entityArea)) {
				entityArea = "MIIP";
			}
			// 判空处理
			tableName = table.name();
			if ("".equals(tableName)) {
				tableName = c.getSimpleName();
			}

		}
		sb.append(spit);
		sb.append(entityArea);
		sb.append(spit);
		sb.append(tableName);
		sb.append(spit);
		return sb;
	}

	/**
	 * 获取entity类对应的数据库表名
	 * 
	 * @param c
	 *            : 实体类
	 * @return
	 */
	private String getTableName(Class<?> c) {
		// Falls back to the simple class name when name() is empty and returns null without
		// AnnotationTables; every table lookup in this class goes through it.
		String tableName = null;
		if (c.isAnnotationPresent(AnnotationTables.class)) {
			AnnotationTables table = c.getAnnotation(AnnotationTables.class);
			// 判空处理
			tableName = table.name();
			if ("".equals(tableName)) {
				tableName = c.getSimpleName();
			}

		}
		return tableName;
	}

	/**
	 * 根据批次表id 查找entity
	 * 
	 * @param id
	 * @param clazz
	 * @return
	 */
	public <T> T sqlToObj(long id, Class<T> clazz) {
		// Opened here and closed in the finally block on both normal and error returns.
		sqliteUtil.open();
		T retObject = null;
		// The batch row supplies the main table and row id; related rows are then matched on
		// refTableId and refTableName.
		AnnotationBatchTable annoBatch = getBatchTableById(id);
		String tableName = annoBatch.getTableName();
		long mainId = annoBatch.getTableId();

		try {
			retObject = sqliteUtil.queryByPrimary(tableName, null, "_id",
					mainId, clazz);
			Field[] fields = clazz.getDeclaredFields();
			for (Field fi : fields) {
				if (fi.isAnnotationPresent(AnnotationOnetoOne.class)) {
					AnnotationOnetoOne onlyOne = fi
							.getAnnotation(AnnotationOnetoOne.class);
					Class<?> oneClass = onlyOne.clazz();
					String tbName = getTableName(oneClass);
					List<?> retObjects = sqliteUtil.queryForList(tbName,

					new String[] { "refTableId", "refTableName" }, new String[] {
							"=", "=" },
							new Object[] { mainId, tableName }, oneClass);

					// A one-to-one field takes the first matching row; with no match it keeps the
					// value queryByPrimary gave it.
					if (retObjects.size() > 0) {
						fi.setAccessible(true);
						fi.set(retObject, retObjects.get(0));
						fi.setAccessible(false);
					}
				} else if (fi.isAnnotationPresent(AnnotationOnetoMany.class)) {
					AnnotationOnetoMany many = fi
							.getAnnotation(AnnotationOnetoMany.class);
					Class<?> manyClass = many.clazz();
					String tbName = getTableName(manyClass);
					List<?> retObjects = sqliteUtil.queryForList(tbName,
							new String[] { "refTableId", "refTableName" },
							new String[] { "=", "=" }, new Object[] { mainId,
									tableName }, manyClass);

					// A one-to-many field receives the whole list, which must fit the field's type
					// or set throws IllegalArgumentException, leaving a partly filled object to be
					// returned.
					if (retObjects.size() > 0) {
						fi.setAccessible(true);
						fi.set(retObject, retObjects);
						fi.setAccessible(false);
					}

				}
			}
			return retObject;

		} catch (IllegalArgumentException e) {
			FileLog.fLogException(e);
			return retObject;
		} catch (IllegalAccessException e) {
			FileLog.fLogException(e);
			return retObject;
		} finally {
			sqliteUtil.close();
		}

	}

	/**
	 * 根据batchTableId 查找到AnnotationBatchTable
	 * 
	 * @param id
	 * @return
	 */
	private AnnotationBatchTable getBatchTableById(long id) {
		return sqliteUtil.queryByPrimary(

		"AnnotationBatchTable", null, "_id", id, AnnotationBatchTable.class);
	}

	/**
	 * 注入
	 * 
	 * @param obj
	 * @param clazzMain
	 * @return
	 */
	private long insertSql(Object obj, Class<?> clazzMain) {
		// The main row goes first because its returned id is what every related object and the
		// batch row point back to.
		long id = sqliteUtil.insert(obj);
		String tableName = getTableName(clazzMain);
		if (oneMap.size() > 0) {
			for (String s : oneMap.keySet()) {
				Object objInner = oneMap.get(s);
				// 未设置的关联对象不入库
				if (objInner == null) {
					continue;
				}
				// 取出类中id并赋值
				try {
					Field f1 = objInner.getClass().getDeclaredField("refTableId");

					f1.setAccessible(true);
					f1.set(objInner, id);
					f1.setAccessible(false);

					Field f2 = objInner.getClass().getDeclaredField(

					"refTableName");
					f2.setAccessible(true);
					f2.set(objInner, tableName);
					f2.setAccessible(false);
				} catch (IllegalArgumentException e) {
					FileLog.fLogException(e);
				} catch (SecurityException e) {
					FileLog.fLogException(e);
				} catch (IllegalAccessException e) {
					FileLog.fLogException(e);
				} catch (NoSuchFieldException e) {
					FileLog.fLogException(e);
				}
				// Runs even when stamping failed, in which case the object is stored without the
				// link values.
				sqliteUtil.insert(objInner);

			}

		}

		if (manyMap.size() > 0) {

			for (String s : manyMap.keySet()) {
				Object objInner = manyMap.get(s);
				if (objInner == null) {
					continue;
				}
				// A one-to-many value must be an ArrayList; any other type makes this cast throw
				// ClassCastException, which insertObjToSql does not catch.
				List<?> listObject = (ArrayList<?>) objInner;
				for (Object obj2 : listObject) {

					try {
						Field f1 = obj2.getClass().getDeclaredField("refTableId");
						f1.setAccessible(true);
						f1.set(obj2, id);
						f1.setAccessible(false);
						Field f2 = obj2.getClass().getDeclaredField(

						"refTableName");
						f2.setAccessible(true);
						f2.set(obj2, tableName);
						f2.setAccessible(false);
					} catch (IllegalArgumentException e) {
						FileLog.fLogException(e);
					} catch (SecurityException e) {
						FileLog.fLogException(e);
					} catch (IllegalAccessException e) {
						FileLog.fLogException(e);
					} catch (NoSuchFieldException e) {
						FileLog.fLogException(e);
					}
					sqliteUtil.insert(obj2);
				}

			}

		}

		// Inserted before the loop below because each AnnotationBatchRelatedTable row stores its
		// batchId.
		AnnotationBatchTable batchTable = new AnnotationBatchTable();
		batchTable.setHttpMethod(httpMethodName);
		batchTable.setTableId(id);
		batchTable.setTableName(tableName);

		long batchId = sqliteUtil.insert(batchTable);

		// Either way the batch id, not the main row id, is returned; sqlToObj and deleteDBTable
		// expect it.
		if (batchRelatedTableName.size() > 0) {

			for (int i = 0; i < batchRelatedTableName.size(); i++) {

				AnnotationBatchRelatedTable batchRelatedTable = new AnnotationBatchRelatedTable();
				batchRelatedTable.setBatchId(batchId);
				System.out.println("批次表：" + batchId);
				batchRelatedTable.setTableName(batchRelatedTableName.get(i));
				sqliteUtil.insert(batchRelatedTable);

			}
			return batchId;
		}
		return batchId;

	}

	/**
	 * 删除批次对应的主表数据、关联表数据以及批次记录
	 * 
	 * @param batchId
	 */
	public void deleteDBTable(long batchId) {

		// Read first because the batch row is the only record of the main table name and id.
		AnnotationBatchTable batchTable = getBatchTableById(batchId);
		String tableName = batchTable.getTableName();
		long id = batchTable.getTableId();
		List<AnnotationBatchRelatedTable> relatedList = sqliteUtil.queryForList(

		"AnnotationBatchRelatedTable", "batchId", "=", batchId,
				AnnotationBatchRelatedTable.class);
		if (relatedList != null && relatedList.size() > 0) {

			for (int i = 0; i < relatedList.size(); i++) {
				AnnotationBatchRelatedTable tempBatchRelatedTable = relatedList
						.get(i);
				String relatedTableName = tempBatchRelatedTable.getTableName();
				// Example: main table Foo, id 7 deletes rows with refTableId 7 and refTableName
				// Foo from each recorded related table.
				sqliteUtil.delete(relatedTableName,
						new String[] { "refTableId", "refTableName" },
						new String[] { "=", "=" }, new Object[] { id,

						tableName });

			}

			sqliteUtil.delete("AnnotationBatchRelatedTable", "batchId", "=",
					batchId);
		}

		sqliteUtil.delete(tableName, "_id", "=", id);

		sqliteUtil.delete("AnnotationBatchTable", "_id", "=", batchId);

	}

	public List<AnnotationBatchTable> getBatchTableList() {
		sqliteUtil.open();
		List<AnnotationBatchTable> batchList = sqliteUtil.queryForList(

		"AnnotationBatchTable", AnnotationBatchTable.class);
		sqliteUtil.close();
		return batchList;
	}

}
