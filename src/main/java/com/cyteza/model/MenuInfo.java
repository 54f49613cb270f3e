/*
 * Holds one menu element's id and name. XMLService sets mid through ConvertToInt, so a missing id
 * becomes 0.
 */
package com.cyteza.model;

/**
 * 目录项，取自 appdata.xml 的 menu
 */
public class MenuInfo {
	/** 目录ID */
	private int mid;
	/** 目录名称 */
	private String mname;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}
}
