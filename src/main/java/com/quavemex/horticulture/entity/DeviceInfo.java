/*
 * Holds a device's name, localized model, system version, system name, model and IMEI as plain
 * strings. LoginActivity's SubmitDevice task gets one filled by ComMethod.setDeviceInfo and hands
 * it to HttpSendRequest.setPostData for the login post.
 */
package com.quavemex.horticulture.entity;

public class DeviceInfo {
	/**
	 * Five device fields share one declaration, and each has its own getter and setter below.
	 * Every field stays null until its setter is called.
	 */
	private String device_name,device_localizedmodel,device_systemversion,device_systemname,device_model;  
	private String imei;



	
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public String getDevice_name() {
		return device_name;
	}
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
	public String getDevice_localizedmodel() {
		return device_localizedmodel;
	}
	public void setDevice_localizedmodel(String device_localizedmodel) {
		this.device_localizedmodel = device_localizedmodel;
	}
	public String getDevice_systemversion() {
		return device_systemversion;
	}
	public void setDevice_systemversion(String device_systemversion) {
		this.device_systemversion = device_systemversion;
	}
	public String getDevice_systemname() {
		return device_systemname;
	}
	public void setDevice_systemname(String device_systemname) {
		this.device_systemname = device_systemname;
	}
	public String getDevice_model() {
		return device_model;
	}
	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}
	
}
