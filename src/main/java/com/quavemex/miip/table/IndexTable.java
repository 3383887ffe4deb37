/*
 * One-column entity whose indexName SqliteHelper reads and writes by reflection; its table has no
 * _id.
 */
package com.quavemex.miip.table;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;

/**
 * IndexHelper 登记的索引名
 */
@AnnotationTables
public class IndexTable {
	@AnnotationColumns
	private String indexName;

	public String getIndexName() {
		return indexName;
	}
}
