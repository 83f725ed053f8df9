/*
 * Unchecked exception for automation failures, created either from a message alone or from a
 * message and a wrapped cause.
 */
package com.elverel.test.online.site.client;

/**
 * The online automation exception.
 */
public class OnlineAutomationException extends RuntimeException
{
    public OnlineAutomationException(String errorMessage, Exception exception)
    {
        super(errorMessage, exception);
    }
    
    public OnlineAutomationException(String errorMessage)
    {
        super(errorMessage);
    }
}
