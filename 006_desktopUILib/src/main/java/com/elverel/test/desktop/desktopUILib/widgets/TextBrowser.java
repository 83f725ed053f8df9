package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationTextBrowserCommand;
import com.elverel.presModel.generatedObjs.RectanglePresModel;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.test.shared.commands.ICommandDispatcher;

/**
 * Wrapper class for text browser
 */
public final class TextBrowser extends QWidget<TextBrowser>
{
    /**
     * Constructs the TextBrowser widget.
     */
    public TextBrowser(String windowName, String componentName, ICommandDispatcher commandDispatcher)
    {
        super(windowName, componentName, commandDispatcher);
    }

    @Override
    protected TextBrowser self()
    {
        return this;
    }

    /**
     * Returns the link rectangles for the links whose href match the given parameter.
     *
     * @param linkHref The href to match
     * @return RectanglePresModel Array
     */
    public RectanglePresModel[] getLinkRects(final String linkHref) {
        // Only links whose href matches linkHref are returned, each as a RectanglePresModel.
        return new ExecuteUIAutomationTextBrowserCommand()
                .setActionName(UIAutomationActionName.getLinkRects)
                .setWindowName(getWindowName())
                .setComponentName(getComponentName())
                .setLinkHRef(linkHref)
                .invoke(getCommandDispatcher()).get()
                .getUIAutomationPM().linkRects;
    }
}
