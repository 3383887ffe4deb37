/*
 * A data holder marked with @AnnotationTables. postData starts as an empty string, so getPostData
 * returns an empty string rather than null until a value is set.
 */
package com.quavemex.util.breakpoint;

import com.quavemex.util.AnnotationTables;

/**
 * 日志文件的一段：文件名、用户 id 和该段内容的 Base64（提交地址 /MIIP/T_sendLog/insert）
 */
@AnnotationTables
public class T_sendLog {
	private String filName;
	private long userID;
	private String postData = "";

	public void setFilName(String filName) {
		this.filName = filName;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}
}
