package com.elverel.test.scout.windowsutils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Helper implementation to execute a process synchronously.
 */
public class ProcessExecution {
  private static Logger s_logger = Logger.getLogger(ProcessExecution.class);

  /**
   * Run a command from a platform like process. This method is synchronous
   * @param  command Command to execute
   * @return         It will return the exit code.
   */
  public static int executeProcess(String command) throws IOException, InterruptedException {
    s_logger.info("Executing " + command);
    // The command string is split on whitespace, not by a shell, so quotes are not handled.
    Process proc = Runtime.getRuntime().exec(command);
    BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
    String outputLine;

    while ((outputLine = br.readLine()) != null) {
      s_logger.info(outputLine);
    }

    // stderr is read only after stdout has been fully drained.
    br = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
    while ((outputLine = br.readLine()) != null) {
      s_logger.warn(outputLine);
    }

    // Waits only once the output is read, so a child with more output than its pipe holds ends.
    proc.waitFor();
    s_logger.info("Execution finished with exit code=" + proc.exitValue());
    return proc.exitValue();
  }
}
