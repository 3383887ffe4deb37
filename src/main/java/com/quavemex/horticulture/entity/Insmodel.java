/*
 * Serializable record of one instance: its id and name, area name, picture and small head picture
 * URLs, short description, video URL, the strings lana and lanb, and a distance. Source holds one
 * as its insmodel field, and every accessor reads or writes only its own field.
 */
package com.quavemex.horticulture.entity;

import java.io.Serializable;

public class Insmodel implements Serializable{
	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String lana;
	private String lanb;
	/**
	 * A primitive double, so it reads 0.0 until set.
	 */
	private double distance;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getLana() {
		return lana;
	}

	public void setLana(String lana) {
		this.lana = lana;
	}

	public String getLanb() {
		return lanb;
	}

	public void setLanb(String lanb) {
		this.lanb = lanb;
	}

	/**
	 * A boxed Integer, so an unset id is null rather than 0, and unboxing it into an int while
	 * unset would throw.
	 */
	private Integer instance_id;
	private String areaname,instance_name;
	private String picurl,shotdesc,smallheadpic,videourl;


	public Integer getInstance_id() {
		return instance_id;
	}

	public void setInstance_id(Integer instance_id) {
		this.instance_id = instance_id;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getInstance_name() {
		return instance_name;
	}

	public void setInstance_name(String instance_name) {
		this.instance_name = instance_name;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getShotdesc() {
		return shotdesc;
	}

	public void setShotdesc(String shotdesc) {
		this.shotdesc = shotdesc;
	}

	public String getSmallheadpic() {
		return smallheadpic;
	}

	public void setSmallheadpic(String smallheadpic) {
		this.smallheadpic = smallheadpic;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}


}
