/*
 * Records index definitions, tracks their names in the IndexTable table and builds CREATE INDEX
 * statements from them. addSingleIndex and addJoinIndex check the name against IndexTable, insert
 * it there at once and queue an IndexElement in indexList. Nothing is created in the database
 * until execIndexSql turns the queue into SQL, runs it in one transaction and empties the queue.
 * deleteIndex drops an index and removes its IndexTable row. A single shared instance keeps the
 * SqliteHelper from the first getInstance call.
 */
package com.quavemex.miip.datamanager;

import android.content.ContentValues;
import android.text.TextUtils;

import com.quavemex.miip.table.IndexTable;
import com.quavemex.util.exception.ApplicationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IndexHelper {
	private static volatile IndexHelper _instance=null;
	public ArrayList<IndexElement> indexList=new ArrayList<IndexElement>();
	public SqliteHelper sqliteHelper;
	private 	IndexHelper(SqliteHelper _sqlHelper){
		sqliteHelper=_sqlHelper;
	}
	/**
	 * Double-checked lazy creation on the volatile field; the helper passed on later calls is
	 * ignored because the instance keeps the first one.
	 */
	public  static IndexHelper getInstance(SqliteHelper _sqlHelper){
		if(_instance==null){
			synchronized(IndexHelper.class){
				if(_instance==null){
					_instance=new IndexHelper(_sqlHelper);
				}
			}
		}
		return _instance;
	}
	/**
	 * 获取当前数据库所有索引
	 * @return
	 */
	private ArrayList<String> getDbIndexs(SqliteHelper _sqlHelper){
		ArrayList<String> strList=new ArrayList<String>();
		_sqlHelper.open();
		// Reads every row of IndexTable and returns just the index names, so the list also
		// includes indexes that are queued but not yet created.
		ArrayList<IndexTable> indexTables=_sqlHelper.toList("select * from IndexTable", IndexTable.class);
		for(IndexTable indexTable:indexTables){
			strList.add(indexTable.getIndexName());
		}
		return strList;
	}
	/**
	 * 增加单个字段作为索引
	 * @param indexName 索引名
	 * @param columnName 作为索引字段名
	 * @throws ApplicationException 
	 */
	public void addSingleIndex(String tableName,String indexName,String columnName) throws ApplicationException{
		if(tableName==null||TextUtils.isEmpty(tableName)){
			throw new ApplicationException("传入表名不能为空");
		}
		IndexElement _indexElement=new IndexElement(tableName);
		ArrayList<String> indexs=getDbIndexs(sqliteHelper);
		// Because the name is written to IndexTable right away, a second call with the same name
		// is rejected even before execIndexSql runs.
		if(indexs.contains(indexName)){
			throw new ApplicationException(String.format("已经存在该索引%s，不能再次创建", indexName));
		}
		sqliteHelper.open();
		ContentValues values=new ContentValues();
		values.put("indexName",indexName);
		sqliteHelper.insert("IndexTable", values);
		
		HashMap<String,String> _indexColumnMap=new HashMap<String, String>();
		// Each call queues its own IndexElement with a single entry, so one table can appear many
		// times in indexList.
		_indexColumnMap.put(indexName, columnName);
		_indexElement.indexColumnMap.putAll(_indexColumnMap);
		this.indexList.add(_indexElement);		
	}
	/**
	 * 添加多个字段索引
	 * @param indexName
	 * @param columns
	 * @throws ApplicationException 
	 */
	public void addJoinIndex(String tableName,String _indexName,String [] columns) throws ApplicationException{
		if(tableName==null||TextUtils.isEmpty(tableName)){
			throw new ApplicationException("传入表名不能为空");
		}
		ArrayList<String> indexs=getDbIndexs(sqliteHelper);
		if(indexs.contains(_indexName)){
			throw new ApplicationException(String.format("已经存在该索引%s，不能再次创建", _indexName));
		}
		sqliteHelper.open();
		ContentValues values=new ContentValues();
		values.put("indexName",_indexName);
		sqliteHelper.insert("IndexTable", values);
		IndexElement _indexElement=new IndexElement(tableName);
		HashMap<String,String[]> maps=new HashMap<String, String[]>();
		maps.put(_indexName, columns);
		_indexElement.indexJoinColumnMap.putAll(maps);
		this.indexList.add(_indexElement);
	}
	/**
	 * 删除索引
	 * @param indexName
	 */
	public void deleteIndex(String indexName){
		sqliteHelper.open();
		StringBuilder sb=new StringBuilder();
		// IF EXISTS turns a missing index into a no-op; the IndexTable row is removed too, so the
		// same name can be added again.
		sb.append("DROP INDEX IF EXISTS ").append(indexName);
		sqliteHelper.execSql(sb.toString());
		sqliteHelper.delete("IndexTable", "indexName", "=", indexName);
	}
	/**
	 * 创建单字段索引的SQL语句
	 * @param indexList
	 * @return String类型索引SQL语句
	 */
	private ArrayList<String> createIndexSql(ArrayList<IndexElement> indexList){
		ArrayList<String> indexSql =new ArrayList<String>();
		for(IndexElement tmp:indexList){
			HashMap<String, String> indexColumnMap=tmp.indexColumnMap;
			String tableName=tmp.tableName;
			// For an element of table T with idx_a mapped to c1, this yields "Create index idx_a
			// on T(c1)".
			for(Map.Entry<String, String> map:indexColumnMap.entrySet()){
				StringBuilder sqlBuilder=new StringBuilder();
			   sqlBuilder.append("Create index ");
			   	sqlBuilder.append(map.getKey());
				sqlBuilder.append(" on ").append(tableName).append("(").append(map.getValue()).append(")");
				indexSql.add(sqlBuilder.toString());
			}
			// 多字段索引，如 "Create index idx_b on T(c1,c2)"
			for(Map.Entry<String, String[]> map:tmp.indexJoinColumnMap.entrySet()){
				indexSql.add("Create index "+map.getKey()+" on "+tableName+"("+TextUtils.join(",", map.getValue())+")");
			}
		}
		return indexSql;
	}
	/**
	 * 执行索引SQL语句创建索引
	 */
	public void execIndexSql(){
		ArrayList<String> indexSqls=createIndexSql(indexList);
		// All queued statements run inside one transaction, which is marked successful after the
		// loop and then ended.
		sqliteHelper.beginTransaction();
		for(String indexSql:indexSqls){
			sqliteHelper.execSql(indexSql);
		}
		sqliteHelper.setTransactionSuccessful();
		sqliteHelper.endTransaction(); 
		// 已创建的索引不再重复创建
		indexList.clear();
	}
}
