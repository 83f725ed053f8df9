/*
 * Gives a plain widget handle that has only the actions inherited from QWidget, with self fixed to
 * GenericWidget so chained calls keep this type.
 */
package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.test.shared.commands.ICommandDispatcher;

public final class GenericWidget extends QWidget<GenericWidget>
{
    public GenericWidget(final String windowName, final String componentName, final ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    @Override
    protected GenericWidget self()
    {
        return this;
    }
}
