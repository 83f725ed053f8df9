/*
 * Unchecked error that wraps an underlying Error as the cause of an install failure.
 */
package com.elverel.test.serveradministration.disambiguation.errors;

public class InstallError extends Error {

  public InstallError(Error cause) {
    super(cause);
  }
}
