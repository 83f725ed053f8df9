/*
 * Logs command execution through BaseLogger, building each message from the command's toString and
 * tagging it with the command's class. The static wrappers below re-expose BaseLogger's protected
 * methods publicly, taking Exception instead of Throwable.
 */
package com.elverel.test.tools.logmanager;

import com.elverel.test.tools.commands.Command;

public class CommandLogger extends BaseLogger {
	
	public static void logCommandInfo(Command command) {
		// Defaults to not forcing the desktop form of the command string.
		logCommandInfo(command, false);
	}

    public static void logServerCommandInfo(Command command) {
        // Server commands always pass false, so they never get the forced desktop string.
        String msg = "Executing server command: " + command.toString(false);
        logInfo(msg, command.getClass());
    }

	public static void logCommandInfo(Command command, boolean forceDesktopCommandString) {
        String msg = "Executing Desktop command: " + command.toString(forceDesktopCommandString);
        logInfo(msg, command.getClass());
	}
    
    public static void logCommandWarning(Command command) {
        String msg = "Warning while executing command: " + command.toString();
        logWarning(msg, command.getClass());
    }

	/**
	 * Message and exception go out as two separate WARN entries; a null ex throws
	 * NullPointerException at toString.
	 */
	public static void logCommandWarning(Command command, Exception ex) {
		String msg = "Exception occurred while executing command: " + command.toString();
        logWarning(msg, command.getClass());
        logWarning(ex.toString(), command.getClass());
	}
	
	public static void logCommandError(Command command, Exception ex) {
		String msg = "Error occurred while executing command: " + command.toString();
        logError(msg, command.getClass());
        logError(ex.toString(), command.getClass());
	}
	
	/**
	 * Writes at ERROR level through logError, so its entries differ from logCommandError only in
	 * the message text.
	 */
	public static void logCommandFatalError(Command command, Exception ex) {
		String msg = "Serious exception occurred while executing command: " + command.toString();
        logError(msg, command.getClass());
        logError(ex.toString(), command.getClass());
	}

	/**
	 * Static methods are hidden, not overridden: this public one calls the protected base version
	 * explicitly.
	 */
	public static void logInfo(String msg, Class<?> type) {
		BaseLogger.logInfo(msg, type);
	}
	
    public static void logWarning(String msg, Class<?> type) {
        BaseLogger.logWarning(msg, type);
    }

	public static void logWarning(String msg, Exception ex, Class<?> type) {
		BaseLogger.logWarning(msg, ex, type);
	}

	public static void logError(String msg, Exception ex, Class<?> type) {
		BaseLogger.logError(msg, ex, type);
	}

	public static void logError(String msg, Class<?> type) {
		BaseLogger.logError(msg, type);
	}

	public static void logFatalError(String msg, Exception ex, Class<?> type) {
		BaseLogger.logFatalError(msg, ex, type);
	}

	public static void logDebugInfo(String msg, Class<?> type) {
		BaseLogger.logDebugInfo(msg, type);
	}

	public static void logDebugWarning(String msg, Class<?> type) {
		BaseLogger.logDebugWarning(msg, type);
	}

	public static void logDebugWarning(String msg, Exception ex, Class<?> type) {
		BaseLogger.logDebugWarning(msg, ex, type);
	}

	public static void logDebugError(String msg, Exception ex, Class<?> type) {
		BaseLogger.logDebugError(msg, ex, type);
	}

	public static void logDebugError(String msg, Class<?> type) {
		BaseLogger.logDebugError(msg, type);
	}

	/**
	 * Delegates to logFatalError, so unlike the other debug wrappers it writes to the file as well
	 * as to log4j.
	 */
	public static void logDebugFatalError(String msg, Exception ex, Class<?> type) {
		BaseLogger.logFatalError(msg, ex, type);
	}
}
