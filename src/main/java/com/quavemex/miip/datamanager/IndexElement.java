/*
 * Holds the indexes queued for one table: single-column ones map index name to column in
 * indexColumnMap, and multi-column ones map index name to a column array in indexJoinColumnMap.
 */
package com.quavemex.miip.datamanager;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexElement {
	public String tableName;
	/**存放单字段创建索引的索引名*/
	public ArrayList<String> indexColumns=new ArrayList<String>();
	public HashMap<String,String> indexColumnMap=new HashMap<String,String>();
	/**存放创建索引多字段索引*/
	public HashMap<String,String[]> indexJoinColumnMap=new HashMap<String, String[]>();
	public IndexElement(String _tableName){
		tableName=_tableName;
	}
}
