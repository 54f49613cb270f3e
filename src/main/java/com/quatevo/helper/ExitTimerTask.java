/*
 * When run by a Timer, puts ExitHelper's exit flag back to false.
 */
package com.quatevo.helper;

import java.util.TimerTask;

public class ExitTimerTask extends TimerTask  {

	@Override
	public void run() {
		ExitHelper.setIsExit(false);
	}
	
}
