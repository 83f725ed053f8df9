/*
 * Unchecked browser exception for a rejected action; it carries the caller's message unchanged.
 */
package com.elverel.test.shared.webuilib.exceptions;

public class InvalidBrowserActionException extends BrowserExceptions {
    public InvalidBrowserActionException (final String message) {
        super(message);
    }
}
