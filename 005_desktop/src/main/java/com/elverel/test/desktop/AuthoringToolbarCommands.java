package com.elverel.test.desktop;

import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.desktop.desktopUILib.widgets.Button;
import com.elverel.test.desktop.desktopUILib.widgets.GenericWidget;
import com.elverel.test.desktop.desktopUILib.widgets.QWidget;

/**
 * This class provides methods for sending commands to your application. These methods should
 * NOT contain any test assertions. They should simply change the application's state by
 * clicking a button, selecting an item from a menu, and/or typing text.
 * Do not include verification code. Just the code to change your application's state.
 */
public class AuthoringToolbarCommands
{
    private final static String WINDOW_NAME = "TMainWindow";

    /**
     * Throws rather than clicking, so a test fails at the step that expected the button instead of
     * at a later, less clear symptom.
     */
    private static void ensureButtonIsEnabled(String componentName)
    {
        if ( !isToolbarButtonEnabled(componentName) )
        {
            // One message covers both a missing and a disabled button, because
            // isToolbarButtonEnabled cannot tell the two apart.
            throw new IllegalStateException(String.format("Button with name %s was not found or not enabled", componentName));
        }
    }

    /**
     * Each check builds a fresh widget and queries its full state, so the result reflects the
     * window at call time and is never cached.
     */
    public static boolean isToolbarButtonVisible(String componentName)
    {
        QWidget widget =
            new GenericWidget(WINDOW_NAME, componentName, DesktopBasics.getCommandDispatcher());
        UIAutomationPresModel pm = widget.getAllState();
        return pm.isFound;
    }

    public static boolean isToolbarButtonEnabled(String componentName)
    {
        QWidget widget =
            new GenericWidget(WINDOW_NAME, componentName, DesktopBasics.getCommandDispatcher());
        UIAutomationPresModel pm = widget.getAllState();
        return pm.isEnabled;
    }

    public static boolean isToolbarButtonChecked(String componentName)
    {
        QWidget widget =
            new GenericWidget(WINDOW_NAME, componentName, DesktopBasics.getCommandDispatcher());
        UIAutomationPresModel pm = widget.getAllState();
        return pm.isChecked;
    }

    public static void clickToolbarButton(String componentName)
    {
        // Checked before the Button is built, so a disabled or absent button throws
        // IllegalStateException and no click is sent.
        ensureButtonIsEnabled(componentName);
        Button button = new Button(WINDOW_NAME, componentName, DesktopBasics.getCommandDispatcher());
        button.click();
    }

    /**
     * Same precondition as clickToolbarButton, but uses clickNoWait for buttons whose action
     * should not be waited on.
     */
    public static void clickToolbarButtonNoWait(String componentName)
    {
        ensureButtonIsEnabled(componentName);
        Button button = new Button(WINDOW_NAME, componentName, DesktopBasics.getCommandDispatcher());
        button.clickNoWait();
    }

    /**
     * For a split button this opens the drop-down part rather than firing the main action.
     */
    public static void splitButtonExpandDropDown(String componentName)
    {
        ensureButtonIsEnabled(componentName);
        Button button = new Button(WINDOW_NAME, componentName, DesktopBasics.getCommandDispatcher());
        button.openDropDown();
    }
}
