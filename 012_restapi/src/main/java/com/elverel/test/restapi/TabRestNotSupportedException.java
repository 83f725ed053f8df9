package com.elverel.test.restapi;

/**
 * A {@link TabRestException} for when a particular action is not supported for
 * this entity.
 * 
 */
public class TabRestNotSupportedException extends TabRestException {

    /**
     * Constructor
     * 
     * @param message
     *            the error message.
     */
    public TabRestNotSupportedException(String message) {
        // Only a message is taken; there is no cause because nothing failed underneath.
        super(message);
    }
}
