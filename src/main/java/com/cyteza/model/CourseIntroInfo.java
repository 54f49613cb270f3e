package com.cyteza.model;

/**
 * 课程介绍，取自 appdata.xml 的 coursewx 与 coursesz
 */
public class CourseIntroInfo {
	/** 标题 */
	private String name;
	/** 内容 */
	private String intro;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The value is the raw intro attribute text, null when the attribute is missing.
	 */
	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
