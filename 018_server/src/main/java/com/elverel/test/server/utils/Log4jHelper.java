/*
 * Temporarily raises log4j output for HTTP request logging and restores it later.
 * enableProtocolLogging saves the stdout console threshold and the TabHttpRequest logger level in
 * static fields, sets them to INFO and ALL, and turns on header logging. disableProtocolLogging
 * turns header logging off and restores only the settings whose revert flag is set. Because enable
 * saves whatever is current, a second enable before disable records the already raised values as
 * the ones to restore.
 */
package com.elverel.test.server.utils;

import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.junit.Assert;

public class Log4jHelper 
{
	protected static Logger s_logger = Logger.getLogger( Log4jHelper.class );
	
	private static final String TAB_HTTP = "com.elverel.test.server.utils.TabHttpRequest";

	/**
	 * Each flag is set only after its setting has been changed, so a restore touches only what was
	 * actually changed.
	 */
	private static boolean s_revertConsoleLogLevel = false;
	private static boolean s_revertTabHttpRequestLogLevel = false;
	
	private static Priority s_initialConsoleLogThreshold = Level.OFF;
	private static Level s_initialTabHttpRequestLogLevel = Level.OFF;

	/**
	 * Returns the last root appender named 'stdout' whose class is exactly ConsoleAppender;
	 * comparing class names excludes subclasses. Fails a JUnit assertion when there is none.
	 */
	private static ConsoleAppender getStdOut()
	{
		ConsoleAppender console = null;
		Logger rootLogger = Logger.getRootLogger();
		Enumeration<Appender> appenders = rootLogger.getAllAppenders();
		while ( appenders.hasMoreElements() )
		{
			Appender thisAppender = appenders.nextElement(); 
			String myClassString = thisAppender.getClass().toString();
			if ("stdout".equals( thisAppender.getName() ) &&
					myClassString.equals( "class org.apache.log4j.ConsoleAppender" ) )
				console = (ConsoleAppender)thisAppender;
		}
		Assert.assertNotNull( console );
		return console;
	}

	/**
	 * Internal logging for specific classes which (to help debug) provide
	 * extra logging information!  Assumes the current settings are the ones
	 * the user wants to restore!
	 */
	public static void enableProtocolLogging()
	{
		try
		{
			// Cleared first, so a failure while reading the console leaves its threshold untouched
			// during rollback.
			s_revertConsoleLogLevel = false;

			ConsoleAppender console = getStdOut();
			s_initialConsoleLogThreshold = console.getThreshold();
			s_logger.info("Changing Console log threshold to " + Level.INFO);
			console.setThreshold( Level.INFO );
			s_revertConsoleLogLevel = true;

			Logger apacheLogger = Logger.getLogger( TAB_HTTP );
			// This may be null when the level is inherited; restoring null brings back the
			// inheritance.
			s_initialTabHttpRequestLogLevel = apacheLogger.getLevel();

			s_logger.info("Changing log level for TabHttpRequest to ALL");
			apacheLogger.setLevel( Level.ALL );
			s_revertTabHttpRequestLogLevel = true;

			TabHttpRequest.setHeadersLoggingEnabled( true );
		}
		catch ( Exception ei )
		{
			// An exception part-way through rolls back whatever the revert flags say was already
			// changed.
			disableProtocolLogging();
		}	
	}

	/**
	 * Restores the log settings changed by enableProtocolLogging()
	 */
	public static void disableProtocolLogging()
	{
		TabHttpRequest.setHeadersLoggingEnabled( false );

		if ( s_revertConsoleLogLevel )
		{
			ConsoleAppender console = getStdOut();
			s_logger.info("Changing Console log threshold to " + s_initialConsoleLogThreshold);
			console.setThreshold( s_initialConsoleLogThreshold );
		}

		if ( s_revertTabHttpRequestLogLevel )
		{
			Logger apacheLogger = Logger.getLogger( TAB_HTTP );
			s_logger.info("Changing log level for TabHttpRequest to " + s_initialTabHttpRequestLogLevel);
			apacheLogger.setLevel( s_initialTabHttpRequestLogLevel );
		}
	}
}
