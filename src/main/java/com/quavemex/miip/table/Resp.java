/*
 * Generic result wrapper with plain accessors. ErrorCode alone is a public field, with a setter
 * but no getter, so callers read it directly.
 */
package com.quavemex.miip.table;

/**
 * 接口返回结果：State 为 false 时看 ErrorCode 与 ErrorMessage，为 true 时 Data 为返回数据
 */
public class Resp<T> {
	private boolean State;
	public int ErrorCode;
	private String ErrorMessage;
	/**
	 * Data is null until setData is called.
	 */
	private T Data;

	public boolean getState() {
		return State;
	}

	public void setState(boolean state) {
		State = state;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public T getData() {
		return Data;
	}

	public void setData(T data) {
		Data = data;
	}
}
