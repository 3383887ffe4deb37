/*
 * Setters fill the route, the mobile flag and the paging values; only source can be read back,
 * through getSource.
 */
package com.quavemex.horticulture.entity;

import java.util.List;

/**
 * 线路景点分页请求（SubjectLines/GetInstanceList），应答也用它，景点在source里
 */
public class ScenicListReq {
	/**
	 * Boxed, so it may be left null when not set.
	 */
	private Integer route_id;
	private boolean ismobile;
	private int pagecount;
	private int pagesize;
	private List<Source> source;

	public void setRoute_id(Integer route_id) {
		this.route_id = route_id;
	}

	public void setIsmobile(boolean ismobile) {
		this.ismobile = ismobile;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public List<Source> getSource() {
		return source;
	}
}
