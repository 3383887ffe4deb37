/*
 * Holds a user id, an instance id, a location string and a boxed footfavoritetype, each with a
 * getter and setter.
 */
package com.quavemex.horticulture.entity;

public class Track {
	private long userid;
	
	public long getUserid() {
		return userid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	/**
	 * An Integer rather than an int, so it is null until set, while the two long ids start at 0.
	 */
	private Integer footfavoritetype;
	
	public Integer getFootfavoritetype() {
		return footfavoritetype;
	}
	public void setFootfavoritetype(Integer footfavoritetype) {
		this.footfavoritetype = footfavoritetype;
	}
	public long getInstanceid() {
		return instanceid;
	}
	public void setInstanceid(long instanceid) {
		this.instanceid = instanceid;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	private long instanceid;
	private String location;
	
}
