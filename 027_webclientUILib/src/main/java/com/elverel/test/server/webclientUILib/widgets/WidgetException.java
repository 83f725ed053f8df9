package com.elverel.test.server.webclientUILib.widgets;

/**
 * Thrown when a widget can't be found or can't do what it was asked.
 */
public class WidgetException extends RuntimeException
{
    public WidgetException(final String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so it shows in the stack trace.
     */
    public WidgetException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
