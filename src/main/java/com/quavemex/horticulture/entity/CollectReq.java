/*
 * Carries a favourite or footprint request to the server and, for queries, the paged result back
 * in source.
 */
package com.quavemex.horticulture.entity;

import java.util.List;

/**
 * Request and answer of /Horticulture/FootFavorite (Create, QueryByUserId); Gson uses the field
 * names. footfavoritetype: 1 favourite, 0 footprint; location is "longitude,latitude".
 */
public class CollectReq {
	/**
	 * Filled from the stored userId when a favourite is sent from the scenic spot page.
	 */
	private long userid;
	private int instanceid;
	private int footfavoritetype;
	private String device;
	private String location;
	private int pagesize;
	/**
	 * Boxed, so unlike pagesize it can stay null when not set.
	 */
	private Integer pagecount;
	private List<Source> source;

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public void setInstanceid(int instanceid) {
		this.instanceid = instanceid;
	}

	public void setFootfavoritetype(int footfavoritetype) {
		this.footfavoritetype = footfavoritetype;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setPagecount(Integer pagecount) {
		this.pagecount = pagecount;
	}

	public List<Source> getSource() {
		return source;
	}

	public void setSource(List<Source> source) {
		this.source = source;
	}
}
