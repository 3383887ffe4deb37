/*
 * Holds one attachment row: file path, display name and file name, extension, content type, size,
 * inline file data, owner entity type and object id, creation time, a current position, a mobile
 * file path, a state and an operator, keyed by the Long _id marked isPrimary. Plain getters and
 * setters expose the fields, and toString returns only the filename. user_rule_id and
 * breakpointfordb carry no AnnotationColumns, but being non-transient they still travel with Java
 * serialization.
 */
package com.quavemex.miip.table;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;

import java.io.Serializable;

/**
 * 附件表
 */
@AnnotationTables
public class T_Attachment implements Serializable

{
	/**
	 * An explicit serialVersionUID, so adding or removing fields does not by itself make old
	 * serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has no AnnotationColumns, so initRemoteTables, and any other code that picks fields by that
	 * annotation, passes over it.
	 */
	private String user_rule_id;
	
	@AnnotationColumns
	private Integer _mobilestate;
	
	@AnnotationColumns
	private Integer tableversion;
	
	/**
	 * The only isPrimary field, so initRemoteTables maps T_Attachment to _id; being boxed, it is
	 * null until set.
	 */
	@AnnotationColumns(isPrimary = true)
	private Long _id;

	@AnnotationColumns
	private Long attachment_id;

	@AnnotationColumns
	private String filepath;
	
	@AnnotationColumns
	private String displayname;
	
	@AnnotationColumns
	private String filedesc;
	
	@AnnotationColumns
	private String filename;
	
	@AnnotationColumns
	private String fileextension;
	
	@AnnotationColumns
	private String contenttype;
	
	/**
	 * Starts at 0, so a new attachment reports size 0 instead of null until a size is set; either
	 * setter can still set it to null.
	 */
	@AnnotationColumns
	private Integer filesize = 0 ;
	
	@AnnotationColumns
	private String filedata;
	
	@AnnotationColumns
	private String ownerentitytype;
	
	@AnnotationColumns
	private Integer ownerobjectid;
	
	@AnnotationColumns
	private String createtime;
	
	@AnnotationColumns
	private Integer currentposition;
	
	@AnnotationColumns
	private String mobilefilepath;
	
	@AnnotationColumns
	private Integer state;
	
	@AnnotationColumns
	private String attachmentoperator;
	
	/**
	 * Starts true, carries no annotation and has no getter or setter in this class.
	 */
	private Boolean breakpointfordb = true;
	
	
	public String getUser_rule_id() {
		return user_rule_id;
	}

	public void setUser_rule_id(String user_rule_id) {
		this.user_rule_id = user_rule_id;
	}

	public Integer get_mobilestate()
	{
		return this._mobilestate;
	}

	public void set_mobilestate(Integer _mobilestate)
	{
		this._mobilestate = _mobilestate;
	}

	public Long get_id()
	{
		return this._id;
	}

	public void set_id(Long _id)
	{
		this._id = _id;
	}

	public Long getAttachment_id()
	{
		return this.attachment_id;
	}

	public void setAttachment_id(Long attachment_id)
	{
		this.attachment_id = attachment_id;
	}

	public Integer getFilesize()
	{
		return this.filesize;
	}

	public void setFilesize(Integer filesize)
	{
		this.filesize = filesize;
	}

	/**
	 * Writes the same field as setFilesize, so both spellings set filesize.
	 */
	public void setFileSize(Integer filesize)
	{
		this.filesize = filesize;
	}

	public String getFilename()
	{
		return this.filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public String getFileextension()
	{
		return this.fileextension;
	}

	public void setFileextension(String fileextension)
	{
		this.fileextension = fileextension;
	}

	public String getFilepath()
	{
		return this.filepath;
	}

	public void setFilepath(String filepath)
	{
		this.filepath = filepath;
	}

	public String getDisplayname()
	{
		return this.displayname;
	}

	public void setDisplayname(String displayname)
	{
		this.displayname = displayname;
	}

	public String getContenttype()
	{
		return this.contenttype;
	}

	public void setContenttype(String contenttype)
	{
		this.contenttype = contenttype;
	}

	public String getFiledata()
	{
		return this.filedata;
	}

	public void setFiledata(String filedata)
	{
		this.filedata = filedata;
	}

	public String getOwnerentitytype()
	{
		return this.ownerentitytype;
	}

	public void setOwnerentitytype(String ownerentitytype)
	{
		this.ownerentitytype = ownerentitytype;
	}

	public Integer getOwnerobjectid()
	{
		return this.ownerobjectid;
	}

	public void setOwnerobjectid(Integer ownerobjectid)
	{
		this.ownerobjectid = ownerobjectid;
	}

	public String getCreatetime()
	{
		return this.createtime;
	}

	public void setCreatetime(String createtime)
	{
		this.createtime = createtime;
	}

	public Integer getCurrentposition()
	{
		return this.currentposition;
	}

	public void setCurrentposition(Integer currentposition)
	{
		this.currentposition = currentposition;
	}

	public String getMobilefilepath()
	{
		return this.mobilefilepath;
	}

	public void setMobilefilepath(String mobilefilepath)
	{
		this.mobilefilepath = mobilefilepath;
	}

	public String getFiledesc()
	{
		return this.filedesc;
	}

	public void setFiledesc(String filedesc)
	{
		this.filedesc = filedesc;
	}

	public Integer getState()
	{
		return this.state;
	}

	public void setState(Integer state)
	{
		this.state = state;
	}
	
	public Integer getTableversion()
	{
		return this.tableversion;
	}

	public void setTableversion(Integer tableversion)
	{
		this.tableversion = tableversion;
	}
	
	public String getAttachmentoperator()
	{
		return this.attachmentoperator;
	}

	public void setAttachmentoperator(String attachmentoperator)
	{
		this.attachmentoperator = attachmentoperator;
	}

	/**
	 * Returns the filename alone, so two attachments with the same filename print the same.
	 */
	@Override
	public String toString() {
		// An attachment whose filename is not set yet gives "null".
		return String.valueOf(filename); 
		}	

}
