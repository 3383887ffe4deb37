/*
 * Read-only view of one themed line: id, name, remark, star level, two image ids, and a colour
 * split into four text fields.
 */
package com.quavemex.horticulture.entity;

/**
 * 专题线路（SubjectLines/GetList）。图片是附件id，颜色a为0~1的小数，r、g、b为0~255
 */
public class SubjectLineEntity {
	private Integer id;
	private String line_name;
	private String line_remark;
	private int star_level;
	private String file_thumbnail_img;
	private String file_backgroud_img;
	/**
	 * The colour parts are text, so callers must parse them: a as a fraction, and r, g and b as
	 * whole numbers.
	 */
	private String a;
	private String r;
	private String g;
	private String b;

	public Integer getId() {
		return id;
	}

	public String getLine_name() {
		return line_name;
	}

	public String getLine_remark() {
		return line_remark;
	}

	public int getStar_level() {
		return star_level;
	}

	public String getFile_thumbnail_img() {
		return file_thumbnail_img;
	}

	public String getFile_backgroud_img() {
		return file_backgroud_img;
	}

	public String getA() {
		return a;
	}

	public String getR() {
		return r;
	}

	public String getG() {
		return g;
	}

	public String getB() {
		return b;
	}
}
