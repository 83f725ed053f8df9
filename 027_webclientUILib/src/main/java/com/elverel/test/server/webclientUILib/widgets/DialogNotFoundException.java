package com.elverel.test.server.webclientUILib.widgets;

/**
 * Thrown when a dialog that an action should open is not shown.
 */
public class DialogNotFoundException extends WidgetException
{
    /**
     * A WidgetException, so catching WidgetException also catches this one.
     */
    public DialogNotFoundException(final String message)
    {
        super(message);
    }
}
