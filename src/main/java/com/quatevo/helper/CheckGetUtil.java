/*
 * Produces random values for drawing a captcha from one shared Random: four digits, a text
 * baseline, and coordinates for lines and points that stay within the given size.
 */
package com.quatevo.helper;

import java.util.Random;

/**
 * 验证码的数字、位置、干扰线与干扰点
 */
public class CheckGetUtil {
	private static Random random = new Random();

	public static int[] getCheckNum() {
		int[] num = new int[4];
		for (int i = 0; i < num.length; i++) {
			num[i] = random.nextInt(10);
		}
		return num;
	}

	// 24px字体的基线位置
	public static int getPositon(int height) {
		// The result ranges from 24 to max(height, 24). A height of 40 gives 24 plus nextInt(17),
		// so 24 to 40; a height of 10 always gives 24.
		return 24 + random.nextInt(Math.max(height - 24, 0) + 1);
	}

	public static int[] getLine(int height, int width) {
		return new int[] { rand(width), rand(height), rand(width), rand(height) };
	}

	public static int[] getPoint(int height, int width) {
		return new int[] { rand(width), rand(height) };
	}

	private static int rand(int n) {
		// Needed because nextInt throws for a bound of zero or less; such sizes give coordinate 0.
		return n > 0 ? random.nextInt(n) : 0;
	}
}
