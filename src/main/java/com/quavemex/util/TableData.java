/*
 * Buffers one synced table (name, flag and version rows, column names and data rows) and builds
 * SQL text for it. Deserializer fills it with Append, then takes from it the prepared insert, the
 * per-row update text, the version and the row list. Column 0 serves as the key in the update and
 * delete statements.
 */
package com.quavemex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 表数据，同步数据存放类
 *
 */
public class TableData {

	public List<List<Object[]>> _rowDatasList = new ArrayList<List<Object[]>>();

	private String _tableName;// 表名
	private Object[] _isNeedUpdateflags;// 是否需要同步标识
	private Object[] _tableVersionflags;// 表版本标识
	private Object[] _columns;// 该表所有字段集合
	private List<Object[]> _rowDatas;// 该表所有数据集合

	/**
	 * The columns are copied into a new array; the row count only presizes the list and does not
	 * cap Append.
	 */
	public TableData(Object[] aColumns, int aReportDataRowCount, Object[] isNeedUpdate, Object[] tableVersion, String tableName) {
		this._tableName = tableName;
		this._isNeedUpdateflags = isNeedUpdate;
		this._tableVersionflags = tableVersion;

		_columns = new Object[aColumns.length];
		System.arraycopy(aColumns, 0, _columns, 0, _columns.length);

		_rowDatas = new ArrayList<Object[]>(aReportDataRowCount);
	}

	public List<List<Object[]>> getRowDatasList() {
		return _rowDatasList;
	}

	/**
	 * 预编译插入sql
	 */
	public String getPreStateInsertSql() {
		// For table T with columns a,b this returns insert into T(a,b) values(?,?), so bound
		// values must come in column order.
		StringBuilder sb = new StringBuilder();
		sb.append("insert into ");
		sb.append(_tableName);
		sb.append("(");
		for (int i = 0; i < _columns.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(_columns[i]);
		}
		sb.append(")");

		sb.append(" values(");
		for (int i = 0; i < _columns.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 创建insertAll语句
	 */
	public String getInsertAllSql() {
		// Values are embedded as quoted literals with single quotes doubled, so it's becomes
		// 'it''s'. Each buffered row becomes one select, joined by union all, so a single
		// statement inserts them all.
		StringBuilder sb = new StringBuilder();
		sb.append("insert into ");
		sb.append(_tableName);
		sb.append("(");
		for (int i = 0; i < _columns.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(_columns[i]);
		}
		sb.append(")");

		for (int i = 0; i < _rowDatas.size(); i++) {
			if (i > 0) {
				sb.append(" union all ");
			}
			sb.append("select ");
			Object[] rowsData = _rowDatas.get(i);
			for (int j = 0; j < rowsData.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				sb.append("'");
				sb.append(String.valueOf(rowsData[j]).replace("'", "''"));
				sb.append("'");
			}
		}

		return sb.toString();
	}

	/**
	 * 新增单个
	 */
	public String getInsertSingleSql(Object[] rowsData) {

		// Uses the same literal quoting as getInsertAllSql, but for the single row passed in
		// rather than the buffer.
		StringBuilder sb = new StringBuilder();
		sb.append("insert into ");
		sb.append(_tableName);
		sb.append("(");
		for (int i = 0; i < _columns.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(_columns[i]);
		}
		sb.append(")");

		sb.append("select ");
		for (int j = 0; j < rowsData.length; j++) {
			if (j > 0) {
				sb.append(",");
			}
			sb.append("'");
			sb.append(String.valueOf(rowsData[j]).replace("'", "''"));
			sb.append("'");
		}

		return sb.toString();
	}

	/**
	 * 创建某行更新语句
	 */
	public String getUpdateSignSql(Object[] rowsData) {
		// Sets every column, the key included, from rowsData by position and matches the row on
		// column 0; rowsData needs at least as many entries as there are columns.
		StringBuilder sbUpdateSql = new StringBuilder();
		// 准备update语句
		sbUpdateSql.append("update ");
		sbUpdateSql.append(_tableName);
		sbUpdateSql.append(" set ");
		for (int i = 0; i < _columns.length; i++) {
			if (i > 0) {
				sbUpdateSql.append(" ,");
			}
			sbUpdateSql.append(_columns[i]);
			sbUpdateSql.append(" = '");
			sbUpdateSql.append(String.valueOf(rowsData[i]).replace("'", "''"));
			sbUpdateSql.append("'");
		}
		sbUpdateSql.append(" Where ");
		sbUpdateSql.append(_columns[0]);// 第一个字段为主键
		sbUpdateSql.append(" = '");
		sbUpdateSql.append(String.valueOf(rowsData[0]).replace("'", "''"));// 获取该行第一个为主键的值
		sbUpdateSql.append("'");
		return sbUpdateSql.toString();

	}

	/**
	 * 创建某行删除语句
	 * 
	 * @param rowsData
	 */
	public String getDeleteSql(Object[] rowsData) {

		return "delete from " + _tableName + " where " + _columns[0] + " =" + rowsData[0];
	}

	public void Append(Object[] row) {
		_rowDatas.add(row);
	}

	public String getTableName() {
		return _tableName;
	}

	public void removeRows() {
		this._rowDatas.clear();
	}

	/**
	 * Exact, case-sensitive match of the flag row's second field against true.
	 */
	public boolean IsNeedUpdate() {
		return "true".equals(_isNeedUpdateflags[1].toString());
	}

	/**
	 * Parses the version row's second field; non-numeric text throws NumberFormatException.
	 */
	public int getTableVersion() {
		Object obj = _tableVersionflags[1];
		return Integer.parseInt(obj.toString());
	}

	public int RowCount() {
		return _rowDatas.size();
	}

	public Object[] GetRow(int aRowIndex) {
		return _rowDatas.get(aRowIndex);
	}

	/**
	 * Returns the live list, so later Append or removeRows calls show through it.
	 */
	public List<Object[]> GetRows() {
		return _rowDatas;
	}

	public Object[] Columns() {
		return _columns;
	}

}
