/*
 * Holds a fixed start and end instant and tests whether a given time falls between them, with both
 * ends included. Static helpers count the whole seconds between two instants. String inputs are
 * parsed with Joda's ISO parser before they are compared.
 */
package com.elverel.test.server.serverRestApiUtils;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class DateTimeRange {
	
	private final DateTime m_startDateTime;
	private final DateTime m_endDateTime;
	
	public DateTimeRange(DateTime start, DateTime end) {
		m_startDateTime = start;
		m_endDateTime = end;
	}
	
	public boolean isBetweenInclusive(String targetDateTime) {
		return isBetweenInclusive(DateTime.parse(targetDateTime));
	}
	
	public boolean isBetweenInclusive(DateTime targetDateTime) {
		// Written as not-before and not-after, so a target equal to either bound counts as inside.
		return !(targetDateTime.isBefore(m_startDateTime)) && !(targetDateTime.isAfter(m_endDateTime));
	}
	
	public static int getSecondsBetween(DateTime time1, DateTime time2) {
		return Seconds.secondsBetween(time1, time2).getSeconds();
	}
	
	public static int getSecondsBetween(String time1, String time2) {
		return Seconds.secondsBetween(DateTime.parse(time1), DateTime.parse(time2)).getSeconds();
	}

	@Override
	public String toString() {
		return "[" + m_startDateTime.toString() + ", " + m_endDateTime.toString() + "]";
	}
	
}
