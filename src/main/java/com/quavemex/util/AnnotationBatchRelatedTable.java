/*
 * Entity that SqliteHelper maps to its own table, with an autoincrement _id and columns batchId
 * and tableName.
 */
package com.quavemex.util;

/**
 * 批次关联表：一个批次中存有子行的关联表名
 */
@AnnotationTables
public class AnnotationBatchRelatedTable {
	/**
	 * A boxed Long that stays null, so toValues omits it and SQLite assigns the id on insert.
	 */
	@AnnotationColumns(isPrimary = true)
	private Long _id;
	@AnnotationColumns
	private long batchId;
	@AnnotationColumns
	private String tableName;

	public void setBatchId(long batchId) {
		this.batchId = batchId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
