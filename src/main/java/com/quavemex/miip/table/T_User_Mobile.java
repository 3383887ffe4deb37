/*
 * Plain holder of user and device values, with private fields and setters. No field carries
 * AnnotationColumns, so SqliteHelper would create no table for it and toValues would give empty
 * values. SqliteHelper.fill can still populate it from query columns whose names match the fields
 * case-insensitively.
 */
package com.quavemex.miip.table;

/**
 * 登录用户及其终端信息
 */
public class T_User_Mobile {
	/**
	 * The only field that can be read back through an accessor; every other field is only written,
	 * through its setter.
	 */
	private long user_id;
	/**
	 * The one int field; apart from it and user_id, every field is a String.
	 */
	private int applicationversion;
	private String user_code;
	private String loginname;
	private String user_password;
	private String imei;
	private String imsi;
	private String versioncode;
	private String packagename;
	private String build_board;
	private String build_brand;
	private String build_display;
	private String build_id;
	private String build_manufacturer;
	private String build_model;
	private String build_product;
	private String version_incremental;
	private String version_release;
	private String version_sdk;
	/**
	 * Held as a String, so SqliteHelper.fill reads an integer column into it as text, for example
	 * 19 becomes "19".
	 */
	private String version_sdk_int;
	private String mac;
	private String terminal_resolution;
	private String terminal_size;

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public void setApplicationversion(int applicationversion) {
		this.applicationversion = applicationversion;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public void setBuild_board(String build_board) {
		this.build_board = build_board;
	}

	public void setBuild_brand(String build_brand) {
		this.build_brand = build_brand;
	}

	public void setBuild_display(String build_display) {
		this.build_display = build_display;
	}

	public void setBuild_id(String build_id) {
		this.build_id = build_id;
	}

	public void setBuild_manufacturer(String build_manufacturer) {
		this.build_manufacturer = build_manufacturer;
	}

	public void setBuild_model(String build_model) {
		this.build_model = build_model;
	}

	public void setBuild_product(String build_product) {
		this.build_product = build_product;
	}

	public void setVersion_incremental(String version_incremental) {
		this.version_incremental = version_incremental;
	}

	public void setVersion_release(String version_release) {
		this.version_release = version_release;
	}

	public void setVersion_sdk(String version_sdk) {
		this.version_sdk = version_sdk;
	}

	public void setVersion_sdk_int(String version_sdk_int) {
		this.version_sdk_int = version_sdk_int;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setTerminal_resolution(String terminal_resolution) {
		this.terminal_resolution = terminal_resolution;
	}

	public void setTerminal_size(String terminal_size) {
		this.terminal_size = terminal_size;
	}
}
