/*
 * Holds five unchecked errors, each wrapping a cause, for rejected initialization requests: the
 * server is unconfigured, unregistered or unlicensed, or it lacks role or core licenses.
 */
package com.elverel.test.serveradministration.disambiguation.errors;

/**
 * The outer class cannot be thrown; only its nested classes extend Error.
 */
public class InvalidInitializationRequestError {

  public static class UnconfiguredServerError extends Error {

    public UnconfiguredServerError(Error cause) {
      super(cause);
    }

  }

  public static class UnregisteredServerError extends Error {

    public UnregisteredServerError(Error cause) {
      super(cause);
    }

  }

  public static class UnlicensedServerError extends Error {

    public UnlicensedServerError(Error cause) {
      super(cause);
    }

  }

  public static class InsufficientRoleLicenseServerError extends Error {

    public InsufficientRoleLicenseServerError(Error cause) {
      super(cause);
    }

  }

  public static class InsufficientCoreLicenseServerError extends Error {

    public InsufficientCoreLicenseServerError(Error cause) {
      super(cause);
    }

  }

}
