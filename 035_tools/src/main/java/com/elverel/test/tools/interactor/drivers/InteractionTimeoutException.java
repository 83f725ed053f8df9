package com.elverel.test.tools.interactor.drivers;

/**
 * Exception to throw when an interaction execution takes too long.
 */
public class InteractionTimeoutException extends RuntimeException {

    /**
     * Create an exception with a message.
     * @param message The message describing the exception
     */
    public InteractionTimeoutException(String message) {
        // Unchecked, so callers waiting on commands need not declare it.
        super(message);
    }

    /**
     * Create an exception from another exception with a cause.
     * @param cause The exception to have this one wrap
     */
    public InteractionTimeoutException(Throwable cause) {
        // Used by the command wait to wrap Selenium's TimeoutException, keeping the original as
        // the cause.
        super(cause);
    }

    /**
     * Create an exception with a message and a cause.
     * @param message The message describing the exception
     * @param cause The exception to have this one wrap
     */
    public InteractionTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
