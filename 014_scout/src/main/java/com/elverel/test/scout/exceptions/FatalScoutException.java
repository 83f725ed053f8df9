/*
 * Unchecked exception carrying a message and an optional cause, so callers need not declare it.
 */
package com.elverel.test.scout.exceptions;

public class FatalScoutException extends RuntimeException {

  public FatalScoutException(String message) {
    super(message);
  }

  public FatalScoutException(String message, Throwable throwable) {
    super(message, throwable);
  }
}
