/*
 * Describes one HTTP call for JsonHttpExchange: the action path appended to the host, the method
 * flag, an optional payload, a read timeout and a form-post switch. The payload is kept as an
 * object and serialized only when asked for, either wrapped in an Input envelope for JSON bodies
 * or bare for GET query text and form posts. The constructors that take a Context read the token
 * from the stored "cookie" setting.
 */
package com.quavemex.miip.exchange.factory;

import android.content.Context;

import com.quavemex.miip.datamanager.SharedConfiger;
import com.quavemex.miip.datamanager.SqliteHelper;
import com.google.gson.Gson;

/**
 * HTTP请求参数类
 * 
 */
public class HttpSendRequest {

	private String action;
	private Object postData;
	private int pageIndex;
	private String hostUrl;
	/**
	 * Any value other than HTTP_POST is sent as GET, but the payload is appended to the URL only
	 * when the value equals HTTP_GET.
	 */
	private int HttpType = HttpSendRequest.HTTP_GET;

	/**
	 * When true, a POST is sent as form-urlencoded with the bare payload instead of the wrapped
	 * JSON.
	 */
	private Boolean isContentType = false;
	public String ssotoken;

	public Boolean getIsContentType() {
		return isContentType;
	}

	public void setIsContentType(Boolean isContentType) {
		this.isContentType = isContentType;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * Read timeout in milliseconds; zero or less keeps the connection's default.
	 */
	private int timeOut = 20000;

	public static int HTTP_POST = 1;
	public static int HTTP_GET = 0;

	private HttpSendRequest() {

	}

	public HttpSendRequest(String cookie) {

		ssotoken = cookie;
	}

	public HttpSendRequest(Context context) {

		ssotoken = SharedConfiger.getString(context, "cookie");
	}

	public HttpSendRequest(String apiAction, Object postData_, int httpType) {

		action = apiAction;
		postData = postData_;
		HttpType = httpType;
	}

	public HttpSendRequest(String apiAction, Object postData_, int httpType,
			String cookie_) {

		action = apiAction;
		postData = postData_;
		HttpType = httpType;

		ssotoken = cookie_;
	}

	public HttpSendRequest(String apiAction, Object postData_, int httpType,
			Context context) {

		action = apiAction;
		postData = postData_;
		HttpType = httpType;

		ssotoken = SharedConfiger.getString(context, "cookie");
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * A String payload is inserted verbatim, so "[1,2]" gives {"Input":[1,2]}; other objects go
	 * through Gson first. Returns null when no payload is set.
	 */
	public String getPostData() {
		Gson gson = new Gson();
		if (postData == null) {
			return null;
		} else if (postData.getClass().equals(String.class)) {
			return new StringBuffer("{\"Input\":").append(postData.toString())
					.append("}").toString();
		} else {
			return new StringBuffer("{\"Input\":").append(gson.toJson(postData))
					.append("}").toString();
		}
	}

	public String getNotInputPostData() {
		Gson gson = new Gson();
		if (postData == null) {
			return null;
		} else if (postData.getClass().equals(String.class)) {
			return postData.toString();
		} else {
			return gson.toJson(postData);
		}
	}

	public void setPostData(Object postData) {
		this.postData = postData;
	}

	public int getHttpType() {
		return HttpType;
	}

	public void setHttpType(int httpType) {
		HttpType = httpType;
	}

	public String getHostUrl() {
		return hostUrl;
	}

	public void setHostUrl(String hostUrl) {
		this.hostUrl = hostUrl;
	}

	private SqliteHelper sqliteHelper;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public SqliteHelper getSqliteHelper() {
		return sqliteHelper;
	}

	public void setSqliteHelper(SqliteHelper sqliteHelper) {
		this.sqliteHelper = sqliteHelper;
	}
}
