package com.cyteza.model;

/**
 * 等级，取自 appdata.xml 的 level；min 为 0 表示以下，max 为 0 表示以上
 */
public class LevelInfo {
	/** 等级名称 */
	private String name;
	/** 最少答对题数 */
	private int min;
	/** 最多答对题数 */
	private int max;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A missing or non-numeric min or max parses to 0, which the class rule reads as open-ended.
	 */
	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}
}
