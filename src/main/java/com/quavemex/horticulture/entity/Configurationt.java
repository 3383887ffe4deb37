/*
 * Key and text value with getters only; callers convert the value themselves.
 */
package com.quavemex.horticulture.entity;

/** One GetBeanCon setting: key and its value as text. */
public class Configurationt {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
