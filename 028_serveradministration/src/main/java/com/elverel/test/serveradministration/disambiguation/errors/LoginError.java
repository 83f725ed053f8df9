/*
 * Unchecked login failure whose message is the given error text.
 */
package com.elverel.test.serveradministration.disambiguation.errors;

public class LoginError extends Error {

  public LoginError(String error) {
    super(error);
  }
}
