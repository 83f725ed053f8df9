package com.elverel.test.server.webclientUILib.widgets;

/**
 * Exception for the <code>ListBox</code> class.
 */
public class ListItemNotFoundException extends WidgetException
{

    /**
     * Package-private so only widgets in this package raise it.
     */
    ListItemNotFoundException(final String message)
    {
        super(message);
    }
}
