/*
 * Holds one queued operator request in the NativeOperatorMedia table: host URL, SubmitType, url,
 * HttpType, Data, a response flag and an ObjectId, keyed by _id. AppPerProvider builds
 * NATIVEOPERATORMEDIA_URI to this table's path and forwards submitData inserts with SubmitType 2
 * there. A submitData delete removes rows up to the id saved as NativeOperatorMediaId.
 */
package com.quavemex.miip.table;

import com.quavemex.util.AnnotationColumns;
import com.quavemex.util.AnnotationTables;
import com.quavemex.util.gatewaybase.submitservice.NativeOperatorParam;

@AnnotationTables
public class NativeOperatorMedia  {
	@AnnotationColumns(isPrimary = true)
	private long _id;
	@AnnotationColumns
	private String hostUrl;
	
	public String getHostUrl() {
		return hostUrl;
	}
	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}
	public long get_id() {
		return _id;
	}
	public void set_id(long _id) {
		this._id = _id;
	}
	@AnnotationColumns
	private int SubmitType;
	@AnnotationColumns
	private String url;
	@AnnotationColumns
	private int HttpType;
	@AnnotationColumns
	private String Data;
	@AnnotationColumns
	private boolean isResp;
	/**
	 * A boxed Long, so it may be null, unlike the primitive _id, which defaults to 0.
	 */
	@AnnotationColumns
	private Long ObjectId;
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
	public boolean isResp() {
		return isResp;
	}
	public void setResp(boolean isResp) {
		this.isResp = isResp;
	}
	public Long getObjectId() {
		return ObjectId;
	}
	public void setObjectId(Long objectId) {
		ObjectId = objectId;
	}
	/**
	 * Copies all eight fields, _id included, into a new NativeOperatorParam; the row itself is not
	 * changed.
	 */
	public NativeOperatorParam setObject(){
		NativeOperatorParam nativeOperatorParam = new NativeOperatorParam();
		nativeOperatorParam.setData(Data);
		nativeOperatorParam.setHttpType(HttpType);
		nativeOperatorParam.setObjectId(ObjectId);
		nativeOperatorParam.setResp(isResp);
		nativeOperatorParam.setSubmitType(SubmitType);
		nativeOperatorParam.setUrl(url);
		nativeOperatorParam.set_id(_id);
		nativeOperatorParam.setHostUrl(hostUrl);
		return nativeOperatorParam;
	}
    

}
