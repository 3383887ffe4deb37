/*
 * Holds one error record: the request fields it shares with the operator queue tables (host URL,
 * SubmitType, url, HttpType, Data), plus an error code and message, a submit_id, an originalType,
 * and the submitting user's id and company name. setObject turns a row back into a
 * NativeOperatorParam. The error and user details are not carried into it, so they stay only in
 * this row.
 */
package com.quavemex.miip.table;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;
import com.quavemex.util.gatewaybase.submitservice.NativeOperatorParam;

@AnnotationTables
public class ErrorTable
{
	/**
	 * A primitive long, so an unsaved row reports 0 rather than null.
	 */
	@AnnotationColumns(isPrimary = true)
	private long _id;
	
	
	@AnnotationColumns
	private String hostUrl;
	@AnnotationColumns
	private int SubmitType;
	@AnnotationColumns
	private String url;
	@AnnotationColumns
	private int HttpType;
	@AnnotationColumns
	private String Data;
	@AnnotationColumns
	private long submit_id;
	@AnnotationColumns
	private int errorCode;
	@AnnotationColumns
	private String errorMessage;
	
	@AnnotationColumns
	private int originalType;
	/**
	 * Boxed, unlike the other numeric fields, so it can stay null.
	 */
	@AnnotationColumns
	private Long submitUserId;
	@AnnotationColumns
	private String submitUserCompanyName;
	
	
	

	public Long getSubmitUserId() {
		return submitUserId;
	}

	public void setSubmitUserId(Long submitUserId) {
		this.submitUserId = submitUserId;
	}

	public String getsubmitUserCompanyName() {
		return submitUserCompanyName;
	}

	public void setSubmitUserCompanyName(String submitUserCompanyName) {
		this.submitUserCompanyName = submitUserCompanyName;
	}

	public int getOriginalType() {
		return originalType;
	}

	public void setOriginalType(int originalType) {
		this.originalType = originalType;
	}

	public long getSubmit_id() {
		return submit_id;
	}

	public void setSubmit_id(long submit_id) {
		this.submit_id = submit_id;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public int getSubmitType() {
		return SubmitType;
	}

	public void setSubmitType(int submitType) {
		SubmitType = submitType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getHttpType() {
		return HttpType;
	}

	public void setHttpType(int httpType) {
		HttpType = httpType;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

	public String getHostUrl() {
		return hostUrl;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}


	/**
	 * Builds a new NativeOperatorParam from the five request fields and _id. This class has no
	 * ObjectId or isResp, so those are not set. errorCode, errorMessage, submit_id, originalType
	 * and the user fields are not copied.
	 */
	public NativeOperatorParam setObject(){
		NativeOperatorParam nativeOperatorParam = new NativeOperatorParam();
		nativeOperatorParam.setData(Data);
		nativeOperatorParam.setHttpType(HttpType);
		nativeOperatorParam.setSubmitType(SubmitType);
		nativeOperatorParam.setUrl(url);
		nativeOperatorParam.set_id(_id);
		nativeOperatorParam.setHostUrl(hostUrl);
		return nativeOperatorParam;
	}
    

}
