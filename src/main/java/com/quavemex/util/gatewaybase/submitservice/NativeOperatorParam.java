/*
 * Plain bean for one queued submission. url, HttpType, Data, isResp, ObjectId, SubmitType and
 * hostUrl share their names with the keys MiipDataProviderHelper.getContentValues writes.
 * Alongside them it holds a row _id, an error code and message, and the submitting user's id and
 * company name.
 */
package com.quavemex.util.gatewaybase.submitservice;

import com.quavemex.util.AnnotationColumns;

public class NativeOperatorParam {
	private String url;
	@AnnotationColumns
	private Long submitUserId;
	@AnnotationColumns
	private String submitUserCompanyName;
	
	private int SubmitType;
	private String hostUrl;
	private String errorMessage;
	private int errorCode;
	private int HttpType;
	private String Data;
	private boolean isResp ;
	private Long ObjectId;
	/**
	 * _id is a primitive long defaulting to 0, whereas ObjectId and submitUserId are Long and can
	 * stay null.
	 */
	private long _id;
    public Long getSubmitUserId() {
		return submitUserId;
	}

	public void setSubmitUserId(Long submitUserId) {
		this.submitUserId = submitUserId;
	}

	 
	/**
	 * The lowercase s makes this getter's name differ from its setter's, so code looking up
	 * accessors by name must use this spelling.
	 */
	public String getsubmitUserCompanyName() {
		return submitUserCompanyName;
	}

	public void setSubmitUserCompanyName(String submitUserCompanyName) {
		this.submitUserCompanyName = submitUserCompanyName;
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

 

	public String getHostUrl() {
		return hostUrl;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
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
    public long get_id() {
        return _id;
    }
    public void set_id(long _id) {
        this._id = _id;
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
    public boolean isResp() {
        return isResp;
    }
    /**
     * The boolean accessors isResp and setResp name the bean property resp, not isResp.
     */
    public void setResp(boolean isResp) {
        this.isResp = isResp;
    }

    public Long getObjectId() {
        return ObjectId;
    }
    public void setObjectId(Long objectId) {
        ObjectId = objectId;
    }
}
