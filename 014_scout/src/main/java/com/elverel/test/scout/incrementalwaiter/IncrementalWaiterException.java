/*
 * Unchecked exception that the incremental waiter throws, built from a message, a cause, or both.
 */
package com.elverel.test.scout.incrementalwaiter;

public class IncrementalWaiterException extends RuntimeException {
  /**
   * Fixed identifier for Java serialization of this exception class.
   */
  private static final long serialVersionUID = 2139796386894222862L;

  public IncrementalWaiterException(String message) {
    super(message);
  }

  public IncrementalWaiterException(Throwable cause) {
    super(cause);
  }

  public IncrementalWaiterException(String message, Throwable cause) {
    super(message, cause);
  }

}
