/*
 * Plain holder for one category element of appdata.xml. XMLService.getCategory fills every field
 * from the element's attributes. The numeric fields pass through ConvertHelper.ConvertToInt, so an
 * absent or non-numeric attribute arrives here as 0.
 */
package com.cyteza.model;

/**
 * 课程分类，取自 appdata.xml 的 category
 */
public class CategoryInfo {
	/** 分类ID，0 表示未开通 */
	private int cid;
	/** 服务端的分类ID */
	private int ocid;
	/** 分类名称 */
	private String cname;
	/** 是否开启查询 0关闭 1开启 */
	private int issearch;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getOcid() {
		return ocid;
	}

	public void setOcid(int ocid) {
		this.ocid = ocid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getIssearch() {
		return issearch;
	}

	public void setIssearch(int issearch) {
		this.issearch = issearch;
	}
}
