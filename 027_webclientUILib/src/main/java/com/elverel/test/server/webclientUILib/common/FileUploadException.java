package com.elverel.test.server.webclientUILib.common;

/**
 * Thrown when test content to upload can't be found.
 */
public class FileUploadException extends RuntimeException
{
    /**
     * Unchecked, so callers need not declare it.
     */
    public FileUploadException(final String message)
    {
        super(message);
    }
}
