package com.elverel.test.server.webclientUILib.pages;

/**
 * Thrown when a page can't be reached or read.
 */
public class PageException extends RuntimeException
{
    /**
     * Unchecked. It shares its simple name with the vizportal PageException, so check the import.
     */
    public PageException(final String message)
    {
        super(message);
    }
}
