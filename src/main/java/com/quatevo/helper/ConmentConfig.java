/*
 * Shared constants, including how many noise lines and dots CheckView draws.
 */
package com.quatevo.helper;

public class ConmentConfig {
	public static final int LINE_NUM = 2;			//干扰线的线数
	public static final int POINT_NUM = 100;		//干扰点的点数
	public static final int PTEDE_TIME = 1200;
}
