/*
 * Unchecked exception carrying only a caller-supplied message, with no cause attached.
 */
package com.elverel.test.desktop.exceptions;

public class FeatureNotImplementedInDesktopException extends RuntimeException {
    public FeatureNotImplementedInDesktopException(String message) {
        super(message);
    }
}
