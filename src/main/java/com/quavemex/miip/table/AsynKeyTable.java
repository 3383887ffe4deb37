/*
 * Holds one row of AsynKeyTable, one of the built-in table names AppPerProvider loads: a start
 * key, an end key, a host URL and a usedkey value. _id is its only isPrimary field, so
 * initRemoteTables records it as the class's primary column.
 */
package com.quavemex.miip.table;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;

import java.io.Serializable;

@AnnotationTables(areas="MIIP")
public class AsynKeyTable implements Serializable {
	private static final long serialVersionUID = 1L;
	@AnnotationColumns
	private Long startLongKey;
	@AnnotationColumns
	private Long endLongKey;
	@AnnotationColumns
	private String hostUrl;
	/**
	 * A boxed Long, so _id stays null until it is set.
	 */
	@AnnotationColumns(isPrimary =true)
	private Long _id;
	@AnnotationColumns
	private Long usedkey;
	public Long getStartLongKey() {
		return startLongKey;
	}
	public void setStartLongKey(Long startLongKey) {
		this.startLongKey = startLongKey;
	}
	public Long getEndLongKey() {
		return endLongKey;
	}
	public void setEndLongKey(Long endLongKey) {
		this.endLongKey = endLongKey;
	}
	public String getHostUrl() {
		return hostUrl;
	}
	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}
	public Long get_id() {
		return _id;
	}
	public void set_id(Long _id) {
		this._id = _id;
	}
	public Long getUsedkey() {
		return usedkey;
	}
	public void setUsedkey(Long usedkey) {
		this.usedkey = usedkey;
	}
}
