/*
 * Entity that SqliteHelper maps to a table with an autoincrement _id and columns tableName,
 * tableId and httpMethod.
 */
package com.quavemex.util;

/**
 * 批次表：记录一次 AnnotationUtil 入库的主表名和主表行 _id
 */
@AnnotationTables
public class AnnotationBatchTable {
	/**
	 * Left null on new objects, so an insert omits it and SQLite chooses the id.
	 */
	@AnnotationColumns(isPrimary = true)
	private Long _id;
	@AnnotationColumns
	private String tableName;
	/**
	 * A primitive long, so it is 0 on a new object and stays 0 when the column is NULL.
	 */
	@AnnotationColumns
	private long tableId;
	/**
	 * Has only a setter in this class.
	 */
	@AnnotationColumns
	private String httpMethod;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public long getTableId() {
		return tableId;
	}

	public void setTableId(long tableId) {
		this.tableId = tableId;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}
}
