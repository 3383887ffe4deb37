package com.quavemex.miip.datamanager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * this class for LinQ to android
 * 
 */
public class QueryBuilder {
	/** 内连接 */
	private static final String INNERJOIN = "inner join";
	/** 左连接 */
	private static final String LEFTJOIN = "left join";
	/** 右连接 */
	private static final String RIGHTJOIN = "right join";
	/** 存放SQL变量 */
	StringBuilder sb = new StringBuilder();
	/** 存放select的字段 */
	ArrayList<String> selects = new ArrayList<String>();
	/** 存放所有联合的表 */
	ArrayList<String> joinTables = new ArrayList<String>();

	SqliteHelper dbHelper;

	/**
	 * The buffer starts with "select" and a newline; each builder method appends in call order, with
	 * each keyword and part on its own line, so calls must follow SQL clause order.
	 */
	public QueryBuilder(SqliteHelper _dbHelper) {
		sb.append("select");
		sb.append("\n");
		this.dbHelper=_dbHelper;
	}
	/**
	 * 转换成为模型变量
	 * @param clazz
	 * @return
	 */
	public <T> T  getInstance(Class<T> clazz){
		// Returns null if the class cannot be instantiated, e.g. no accessible no-arg constructor;
		// the error is only printed.
		T t=null;
		try {
			t=clazz.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return t;
	}

	/**
	 * 主表
	 * 
	 * @param mainTable
	 * @return
	 */
	public QueryBuilder from(Class<?> mainTable) {
		sb.append("from");
		sb.append("\n");
		// The table name is the simple class name, e.g. T_User_Mobile.
		sb.append(mainTable.getSimpleName());
		sb.append("\n");
		return this;
	}

	/**
	 * 联合连接
	 * 
	 * @param refTable
	 *            被连表
	 * @param joinType
	 *            连接方式
	 * @return
	 */
	public QueryBuilder join(Class refTable, String joinType) {
		// joinType is appended verbatim, then the table name, each followed by a newline.
		sb.append(joinType);
		sb.append("\n");
		sb.append(refTable.getSimpleName());
		sb.append("\n");
		return this;
	}

	public QueryBuilder on(boolean bln) {
		return this;
	}

	public QueryBuilder on(String strCompare) {
		sb.append("on");
		sb.append("\n");
		sb.append(strCompare);
		sb.append("\n");
		return this;
	}

	/**
	 * 查询条件
	 * 
	 * @param whereArgs
	 * @return
	 */
	public QueryBuilder where(String whereArgs) {
		return this;
	}

	/**
	 * 排序条件
	 * 
	 * @param orderArgs
	 * @return
	 */
	public QueryBuilder orderBy(String orderArgs) {
		return this;
	}

	/**
	 * 分页参数
	 * 
	 * @param size
	 * @return
	 */
	public QueryBuilder limit(int size) {
		sb.append("limit");
		sb.append("\n");
		// The size is appended as decimal text after "limit" and a newline.
		sb.append(size);
		return this;
	}

	/**
	 * 查询字段
	 * 
	 * @param fields
	 * @return
	 */
	public QueryBuilder select(String[] fields) {
		// Fields are kept in selects in the given order, apart from sb; a null array throws
		// NullPointerException.
		for (String field : fields)
			selects.add(field);
		return this;
	}

	/**
	 * 转成类元素
	 * 
	 * @param clazzs
	 * @return
	 */
	public Field[] getSelectFileds(Class[] clazzs) {

		return null;
	}
	public QueryBuilder selectSql(String sql){
		return null;
	}
	/**
	 * query to map
	 * 
	 * @return
	 */
	public HashMap<String, Object> toMap() {
		return null;
	}
	public QueryBuilder visit(){
		return this;
	}
	
}
