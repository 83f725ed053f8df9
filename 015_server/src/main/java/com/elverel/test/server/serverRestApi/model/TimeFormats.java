/*
 * Formats and parses dates with one shared pattern that has millisecond precision and an offset in
 * the form "+hh:mm", or "Z" for UTC. A new SimpleDateFormat is built on every call, which keeps
 * calls from sharing mutable formatter state. Both directions pass a null date straight through,
 * returning null.
 */
package com.elverel.test.server.serverRestApi.model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public enum TimeFormats
{
	// Format for date-time values returned by the REST API
	ISO8601("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

	private static final TimeZone UTC =
			TimeZone.getTimeZone("UTC");
	private final String formatString;

	TimeFormats(final String formatString)
	{
		this.formatString = formatString;
	}

	public String formatDate(final Date date)
	{
		return formatDate(date, null);
	}

	/**
	 * With a null timeZone the output is in UTC and the offset prints as "Z".
	 */
	public String formatDate(final Date date, final TimeZone timeZone)
	{
		if (date == null)
		{
			return null;
		}

		final DateFormat dateFormat = new SimpleDateFormat(formatString);
		if (timeZone == null)
		{
			dateFormat.setTimeZone(UTC);
		}
		else
		{
			dateFormat.setTimeZone(timeZone);
		}
		return dateFormat.format(date);
	}

	/**
	 * A string that does not match the pattern throws ParseException; the UTC zone here applies to
	 * parsing without changing the offset read from the text.
	 */
	public Date parseDate(final String date)
			throws ParseException
	{
		if (date == null)
		{
			return null;
		}

		final DateFormat dateFormat = new SimpleDateFormat(formatString);
		dateFormat.setTimeZone(UTC);
		return dateFormat.parse(date);
	}
}
