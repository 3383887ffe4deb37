/*
 * Row of an object table: an id, name, level, parent object id, state, picture URL, attachment id,
 * creator id and creation time. Every field carries AnnotationColumns, and the class carries
 * AnnotationTables with areas set to Horticulture. The accessors read or write their own field
 * directly.
 */
package com.quavemex.horticulture.entity;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;

@AnnotationTables(areas = "Horticulture")
public class T_Object {
	private static final long serialVersionUID = 1L;
	@AnnotationColumns
	private String CreateTime;
	/**
	 * Every int field here reads 0 until set, never null.
	 */
	@AnnotationColumns
	private int CreateUserId;
	@AnnotationColumns
	private int Object_Id;
	@AnnotationColumns
	private String Object_Name;
	@AnnotationColumns
	private int ObjectLevel;
	@AnnotationColumns
	private String PicUrl;
	@AnnotationColumns
	private int PObjectId;
	@AnnotationColumns
	private int State;
	@AnnotationColumns
	private int AttachmentId;
	
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getCreateUserId() {
		return CreateUserId;
	}
	public void setCreateUserId(int createUserId) {
		CreateUserId = createUserId;
	}
	public int getObject_Id() {
		return Object_Id;
	}
	public void setObject_Id(int object_Id) {
		Object_Id = object_Id;
	}
	public String getObject_Name() {
		return Object_Name;
	}
	public void setObject_Name(String object_Name) {
		Object_Name = object_Name;
	}
	public int getObjectLevel() {
		return ObjectLevel;
	}
	public void setObjectLevel(int objectLevel) {
		ObjectLevel = objectLevel;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public int getPObjectId() {
		return PObjectId;
	}
	/**
	 * Here the parameter has the same name as the field, so this is required; without it the
	 * assignment would only write back to the parameter.
	 */
	public void setPObjectId(int PObjectId) {
		this.PObjectId = PObjectId;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public int getAttachmentId() {
		return AttachmentId;
	}
	public void setAttachmentId(int attachmentId) {
		AttachmentId = attachmentId;
	}
}
