/*
 * Static exit flag, read and set elsewhere; ExitTimerTask resets it to false.
 */
package com.quatevo.helper;

/*
 * @function:退出程序帮助类
 */

public class ExitHelper {
	
	private static Boolean isExit = false;

	public static Boolean getIsExit() {
		return isExit;
	}

	public static void setIsExit(Boolean isExit) {
		ExitHelper.isExit = isExit;
	}
}
