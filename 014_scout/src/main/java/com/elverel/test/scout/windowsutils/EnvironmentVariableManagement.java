package com.elverel.test.scout.windowsutils;

import java.io.IOException;

import org.apache.log4j.Logger;

public class EnvironmentVariableManagement {
  private static Logger s_logger = Logger.getLogger(EnvironmentVariableManagement.class);

  /**
  * Sets an environment variable
  * @param name the name of the environment variable
  * @param value the value of the environment variable
  */
  public static void setEnvironmentVariable(String name, String value) {

    // The value is written to the log as is.
    s_logger.info(String.format(
        "Setting permanent environment variable %s to %s", name, value));

    // setx stores the variable persistently for future processes; the running JVM does not see it.
    String command = "setx " + name + " \"" + value + "\"";
    try {
      // Only an IOException or interrupt falls back to set; a non-zero exit code is not checked
      // and counts as success.
      ProcessExecution.executeProcess(command);
    } catch (IOException | InterruptedException e) {
      // If it fails as permanent, try it as temporary
        s_logger.info(String.format(
            "Setting temporary environment variable %s to %s", name, value));

        // set has no effect beyond the child process it runs in.
        command = "set " + name + " \"" + value + "\"";
        try {
          ProcessExecution.executeProcess(command);
        } catch (IOException | InterruptedException ex) {
          // A failure is only logged; the caller is never told.
          s_logger.warn("Errors occurred while trying to set environment variable " + name, ex);
        }
    }
  }

  /**
   * Sets an environment variable when running with Team City by logging a TeamCity
   * setParameter service message for it.
   * @param name the name of the environment variable
   * @param value the value of the environment variable
   */
  public static void setEnvironmentVariableWithTeamCity(String name, String value) {
    // TeamCity reads this service message from the build log, so nothing is set in this process.
    s_logger.info(String.format("##teamcity[setParameter name='env.%s' value='%s']", name, value));
  }
}
