/*
 * Unchecked base exception for browser test failures that carries only a message.
 */
package com.elverel.test.shared.webuilib.exceptions;

public class BrowserExceptions extends RuntimeException {
    public BrowserExceptions (final String message) {
        super(message);
    }
}
