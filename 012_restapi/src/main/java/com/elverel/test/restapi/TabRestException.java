package com.elverel.test.restapi;

/**
 * Exception thrown if there is an error talking to the REST API.
 * 
 */
public class TabRestException extends RuntimeException {

    /**
     * Constructor for creating a TabRestException
     * 
     * @param message
     *            the message of the exception
     */
    public TabRestException(String message) {
        // Unchecked, so callers need not declare it.
        super(message);
    }

    /**
     * Constructor for creating a TabRestException
     * 
     * @param message
     *            the message of the exception
     * @param exception
     *            the cause
     */
    public TabRestException(String message, Exception exception) {
        // Keeps the cause so the underlying JAXB or stream error stays in the stack trace.
        super(message, exception);
    }

}
