/*
 * Static logging base that writes each entry both to one shared log file and to a log4j logger
 * named after the caller's class. A static initializer opens the file once, when the class loads;
 * the protected log methods funnel into writeEntry, while the debug variants skip the file and go
 * to log4j only. Subclasses expose these methods; close should come last, since after it file
 * writes fail with an IOException that writeEntry catches and prints.
 */
package com.elverel.test.tools.logmanager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/*
 * Responsible for logging into interface
 */
public abstract class BaseLogger {
	
	protected enum LogLevel {
		INFO,
		WARN,
		ERROR,
		FATAL
	}
	
	/**
	 * Relative to the process working directory, so the logs land wherever the run was started.
	 */
	private static String s_logDirectory = "logs";
	private static File s_logfile;
	private static FileWriter s_logfilewriter;
	
	//protected constructor
	protected BaseLogger() {
	}
	
	/*
	 * Createing the needed folders and fils which will be used during the logging
	 */
	static {
		s_logfile = new File(String.format("%s/ScoutLog.log", s_logDirectory));
		try {
			File logDirectory = new File(s_logDirectory);
			if (!logDirectory.exists()) {
				logDirectory.mkdirs();
			}
			// createNewFile returns false when the file already exists; the FileWriter below then
			// truncates it, so each run starts with an empty log.
			s_logfile.createNewFile();
			s_logfilewriter = new FileWriter(s_logfile);
		} catch (IOException e) {
			System.out.println("Cannot create log file. IOException occurred...");
			e.printStackTrace();
		}
	}
	
	/*
	 * Attempts to close the opened file
	 */
    public static void close() {
        try {
            s_logfilewriter.flush();
            s_logfilewriter.close();
        } catch (IOException e) {
            System.out.println("Exception while trying to close log file: " + e);
        }
    }
	
	private static void writeEntry(LogLevel logLevel, String msg, Class<?> type) {
		
		String timestamp = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss").format(new Date());
		String entry = String.format("%s\t%s\t%s\t%s", logLevel.toString(), timestamp, type.getName(), msg);
		
		//Try to write log entry to file
		try {
			s_logfilewriter.write(entry + "\n");
			// Flushing after every entry keeps the file current even if close is never called.
			s_logfilewriter.flush();
		} catch (IOException e) {
			System.out.println("IOException occurred while tyring to write entry to the log file");
			e.printStackTrace();
		}
		
		//Write log entry on the screen
		Logger logger = Logger.getLogger(type);
		switch (logLevel) {
			case INFO:
				logger.info(msg);
				break;
			case WARN:
				logger.warn(msg);
				break;
			case ERROR:
				logger.error(msg);
				break;
			case FATAL:
				logger.fatal(msg);
				break;
				// Unreachable while the enum has four constants, all handled above.
				default:
					break;
                }
	}
	
	protected static void logInfo(String msg, Class<?> type) {
		writeEntry(LogLevel.INFO, msg, type);
	}
	
    protected static void logWarning(String msg, Class<?> type) {
        writeEntry(LogLevel.WARN, msg, type);
    }

	/**
	 * The throwable is logged as a second entry using toString, so no stack trace reaches the
	 * file; a null throwable is skipped.
	 */
	protected static void logWarning(String msg, Throwable ex, Class<?> type) {
		writeEntry(LogLevel.WARN, msg, type);
		if (ex != null) {
			writeEntry(LogLevel.WARN, ex.toString(), type);
		}
	}

	protected static void logError(String msg, Throwable ex, Class<?> type) {
		writeEntry(LogLevel.ERROR, msg, type);
		if (ex != null) {
			writeEntry(LogLevel.ERROR, ex.toString(), type);
		}
	}

	protected static void logError(String msg, Class<?> type) {
		writeEntry(LogLevel.ERROR, msg, type);
	}

	protected static void logFatalError(String msg, Throwable ex, Class<?> type) {
		writeEntry(LogLevel.FATAL, "Serious exception occurred: " + msg, type);
		writeEntry(LogLevel.FATAL, ex.toString(), type);
	}

	/**
	 * Debug variants bypass writeEntry, so nothing they log reaches the log file.
	 */
	protected static void logDebugInfo(String msg, Class<?> type) {
		Logger logger = Logger.getLogger(type);
		logger.info(msg);
	}

	protected static void logDebugWarning(String msg, Class<?> type) {
		logDebugWarning(msg, null, type);
	}

	protected static void logDebugWarning(String msg, Throwable ex, Class<?> type) {
		Logger logger = Logger.getLogger(type);
		logger.warn(msg);
		if (ex != null) {
			logger.warn(ex);
		}
	}

	protected static void logDebugError(String msg, Throwable ex, Class<?> type) {
		Logger logger = Logger.getLogger(type);
		logger.error(msg);
		if (ex != null) {
			logger.error(ex);
		}
	}

	protected static void logDebugError(String msg, Class<?> type) {
		logDebugError(msg, null, type);
	}

	protected static void logDebugFatalError(String msg, Throwable ex, Class<?> type) {
		Logger logger = Logger.getLogger(type);
		logger.fatal("Serious exception occurred: " + msg);
		logger.fatal(ex);
	}
	
    /**
     * @return the log file for this Scout standalone run
     */
    public static File getLogFile()
    {
        // Resolved against the working directory, giving the full path of the file opened at class
        // load.
        return s_logfile.getAbsoluteFile();
    }

}
