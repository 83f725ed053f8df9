package com.elverel.test.server.vizportalUILib.pageObjects.pages;

/**
 * Thrown when a page is not in the state a page object expects (not signed in, still on an
 * authentication page). Unchecked, like UILibException.
 */
public class PageException extends RuntimeException {
    /**
     * Serialization version id, kept fixed so serialized instances stay readable.
     */
    static final long serialVersionUID = 1;

    public PageException(String message) {
        super(message);
    }
}
