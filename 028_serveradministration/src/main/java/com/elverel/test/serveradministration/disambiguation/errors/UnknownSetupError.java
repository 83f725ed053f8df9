/*
 * Unchecked error wrapping the cause of a setup failure whose kind is not known.
 */
package com.elverel.test.serveradministration.disambiguation.errors;

public class UnknownSetupError extends Error {

  public UnknownSetupError(Error cause) {
    super(cause);
  }
}
