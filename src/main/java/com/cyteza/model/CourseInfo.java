/*
 * Holds the name, num and price of one course element as raw attribute strings.
 * XMLService.GetCourseList builds one for each element with a matching cid, and absent attributes
 * stay null.
 */
package com.cyteza.model;

/**
 * 课件，取自 appdata.xml 的 course
 */
public class CourseInfo {
	/** 课件名称 */
	private String name;
	/** 课时，"0" 不显示 */
	private String num;
	/** 价格 */
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
