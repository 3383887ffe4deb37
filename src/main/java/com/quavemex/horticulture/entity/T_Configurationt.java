/*
 * Row of a configuration table: a key/value pair with an id, title, description, group id, state,
 * sort order, added and modified timestamps and a table version. The class carries
 * AnnotationTables with areas set to Horticulture, and every field carries AnnotationColumns. As
 * with any Java annotation, these markers change nothing unless other code reads them through
 * reflection. The accessors are plain field reads and writes.
 */
package com.quavemex.horticulture.entity;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;

import java.io.Serializable;

/**
 * The areas value is the only attribute given on the table annotation.
 */
@AnnotationTables(areas = "Horticulture")
public class T_Configurationt implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Every field, the id and TableVersion included, carries the same bare AnnotationColumns
	 * marker with no attributes.
	 */
	@AnnotationColumns
	private int Configuration_Id;
	@AnnotationColumns
	private String Configuration_Key;
	@AnnotationColumns
	private String Configuration_Value;
	@AnnotationColumns
	private int State;
	/**
	 * Stored as a String, so comparing two values orders them as text: "10" sorts before "9".
	 */
	@AnnotationColumns
	private String Sort_Order;
	/**
	 * Both timestamps are plain strings; no date format is parsed or checked here.
	 */
	@AnnotationColumns
	private String Last_Modified;
	@AnnotationColumns
	private String Date_Added;
	@AnnotationColumns
	private String Configuration_Title;
	@AnnotationColumns
	private int Configuration_GroupId;
	@AnnotationColumns
	private String Configuration_Description;
	@AnnotationColumns
	private int TableVersion;
	
	
	
	public int getTableVersion() {
		return TableVersion;
	}
	public void setTableVersion(int tableVersion) {
		// The setter parameters start in lower case, so they do not shadow the capitalised fields
		// and the bare assignment writes the field without this.
		TableVersion = tableVersion;
	}
	public int getConfiguration_Id() {
		return Configuration_Id;
	}
	public void setConfiguration_Id(int configuration_Id) {
		Configuration_Id = configuration_Id;
	}
	public String getConfiguration_Key() {
		return Configuration_Key;
	}
	public void setConfiguration_Key(String configuration_Key) {
		Configuration_Key = configuration_Key;
	}
	public String getConfiguration_Value() {
		return Configuration_Value;
	}
	public void setConfiguration_Value(String configuration_Value) {
		Configuration_Value = configuration_Value;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getSort_Order() {
		return Sort_Order;
	}
	public void setSort_Order(String sort_Order) {
		Sort_Order = sort_Order;
	}
	public String getLast_Modified() {
		return Last_Modified;
	}
	public void setLast_Modified(String last_Modified) {
		Last_Modified = last_Modified;
	}
	public String getDate_Added() {
		return Date_Added;
	}
	public void setDate_Added(String date_Added) {
		Date_Added = date_Added;
	}
	public String getConfiguration_Title() {
		return Configuration_Title;
	}
	public void setConfiguration_Title(String configuration_Title) {
		Configuration_Title = configuration_Title;
	}
	public int getConfiguration_GroupId() {
		return Configuration_GroupId;
	}
	public void setConfiguration_GroupId(int configuration_GroupId) {
		Configuration_GroupId = configuration_GroupId;
	}
	public String getConfiguration_Description() {
		return Configuration_Description;
	}
	public void setConfiguration_Description(String configuration_Description) {
		Configuration_Description = configuration_Description;
	}
}
