package com.elverel.test.libraries.utilities;

import org.apache.log4j.Logger;

public class ThreadUtils {

	protected static Logger s_logger = Logger.getLogger(ThreadUtils.class);
	
	/**
	 * Wrapper to catch exceptions on Thread.sleep().
	 * 
	 * @param ms Milliseconds to sleep.
	 */
	
	public static void threadSleep(int ms) {
		try {
			// A negative ms throws IllegalArgumentException, which is not caught.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt is swallowed and the thread's interrupt flag is not restored.
			s_logger.warn(String.format("Sleep exception: %s", e.toString()));
		}
	}
}
