/*
 * Checked exception with only a message, which callers must catch or declare.
 */
package com.elverel.test.scout.exceptions;

public class NotImplementedInteractionException extends Exception {
  public NotImplementedInteractionException(String message) {
    super(message);
  }
}
