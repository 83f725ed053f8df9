package com.elverel.test.alpo.logWatcher.SessionInfo;

/**
 * This enumeration represents the severity of a log event
 */
public enum LogSeverity {
  /**
   * Listed from least to most severe; ERROR and FATAL mark a session as having an exception.
   */
  DEBUG, INFO, WARN, ERROR, FATAL
}
