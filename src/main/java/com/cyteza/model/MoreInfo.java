/*
 * Describes one entry with a display name, an icon resource id and a position code. The private
 * fields are reached only through plain accessors, and nothing checks the stored values.
 */
package com.cyteza.model;

/**
 * 更多页面的列表项
 */
public class MoreInfo {
	private int id;
	/** 显示名称 */
	private String cname;
	/** 图标资源ID */
	private int img;
	/** 位置 0顶部 1中间 2底部 */
	private int px;

	public void setId(int id) {
		this.id = id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public int getPx() {
		return px;
	}

	public void setPx(int px) {
		this.px = px;
	}
}
