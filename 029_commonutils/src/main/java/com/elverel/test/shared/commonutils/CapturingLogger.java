/*
 * Wraps a log4j Logger so that info messages are forwarded to it, echoed to standard output and
 * kept in a fixed-size ring of recent strings, while debug messages are only forwarded and echoed.
 * The wrapped logger and the history live in static fields, so each constructor call resets them
 * for every instance.
 */
package com.elverel.test.shared.commonutils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Decorator class that allows tracking of the info messages written.
 */
public class CapturingLogger extends Logger {
	private static Logger s_logger;
	private static List<String> s_requests;
	private static int s_index;
	private static int s_historySize;

	private static void initHistory(int maxSize) {
		s_historySize = maxSize;
		s_requests = new ArrayList<>(maxSize);
		s_index = 0;
	}

	protected CapturingLogger(String name) {
		super(name);
		s_logger = null;
		initHistory(1);
	}

	public CapturingLogger(Logger logger, String name) {
		super(name);
		s_logger = logger;
		initHistory(1);
	}

	public CapturingLogger(Logger logger, String name, int maxHistory) {
		super(name);
		s_logger = logger;
		initHistory(maxHistory);
	}

	@Override
	public void info(Object message) {
		s_logger.info(message);
		// once the history is full, overwrite the oldest slot
		if (s_index < s_requests.size()) {
			s_requests.set(s_index, message.toString());
		} else {
			s_requests.add(s_index, message.toString());
		}
		s_index = loopToMaxValue(s_index);
		System.out.println("INFO:" + message);
	}

	@Override
	public void debug(Object message) {
		s_logger.debug(message);
		System.out.println("DEBUG:" + message);
	}

	/**
	 * Advances the ring index and wraps to 0 at the limit. With a maximum of 3 the index runs 0,
	 * 1, 2, 0, so the fourth message overwrites the first; a maximum of 0 behaves like 1.
	 */
	private int loopToMaxValue(int value) {
		int result = value + 1;
		if (result >= s_historySize) {
			return 0;
		}
		return result;
	}

	public List<String> getHistory() {
		return s_requests;
	}

	public void clearHistory() {
		s_requests = new ArrayList<>(s_historySize);
		s_index = 0;
	}
}
