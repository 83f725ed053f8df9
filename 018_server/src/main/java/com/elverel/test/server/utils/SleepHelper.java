package com.elverel.test.server.utils;

import org.apache.log4j.Logger;

public class SleepHelper {

  private static Logger s_logger = Logger.getLogger(SleepHelper.class);

  /**
   * Sleeps the current thread for the specified time.
   *
   * @param timeInMilliseconds The time to sleep, in milliseconds.
   */
  public static void sleep(long timeInMilliseconds) {
      try {
        Thread.sleep(timeInMilliseconds);
      } catch (InterruptedException e) {
        s_logger.warn("Sleep failed: " + e.toString());
      }
    }

  }
