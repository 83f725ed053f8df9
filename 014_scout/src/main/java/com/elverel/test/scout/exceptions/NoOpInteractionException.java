/*
 * Checked exception holding only a message; callers must catch or declare it.
 */
package com.elverel.test.scout.exceptions;

public class NoOpInteractionException extends Exception {
  public NoOpInteractionException(String message) {
    super(message);
  }
}
