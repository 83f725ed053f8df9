package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationGenericWidgetCommand;
import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationWindowCommand;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.presModel.generatedObjs.UIAutomationPresModel;
import com.elverel.test.shared.commands.ICommandDispatcher;

import java.awt.Rectangle;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;

/**
 * Base class for all the QT-based widget classes. Provides the basic interaction with an underlying
 * QT widget by sending commands to the test UI service.
 */
public abstract class QWidget<T extends QWidget<T>> {
    /**
     * Shared by every widget subclass, so log output from all widgets goes through this one
     * QWidget logger.
     */
    protected static Logger s_logger = Logger.getLogger(QWidget.class);

    private final ICommandDispatcher m_commandDispatcher;
    private final String m_windowName;
    /**
     * May be null; invokeGenericWidgetCommand then leaves the component name unset and the command
     * targets the window alone.
     */
    private final String m_componentName; // This is also the "componentName" value
                                          // we pass for the command in remote test

    public QWidget(String windowName, String componentName, ICommandDispatcher commandDispatcher) {
        m_commandDispatcher = commandDispatcher;
        m_windowName = windowName;
        m_componentName = componentName;
    }

    /**
     * @return A reference to the concrete class. Used for method chaining without casts.
     */
    protected abstract T self();

    protected String getComponentName() {
        return m_componentName;
    }

    protected String getWindowName() {
        return m_windowName;
    }

    /**
     * @return The command dispatcher for the widget
     */
    protected ICommandDispatcher getCommandDispatcher() {
        return m_commandDispatcher;
    }

    /**
     * @return True if the widget exists.
     */
    public boolean guiExists() {
        // Each call sends a fresh command, so the result reflects the widget at that moment and is
        // not cached.
        return invokeGenericWidgetCommand(UIAutomationActionName.guiExists).isFound;
    }

    /**
     * Perform the given action only if the GUI exists.
     */
    public T ifGuiExists(Consumer<T> action) {
        if (guiExists()) {
            // Runs at most once. The existence check and the action are separate commands, so the
            // widget can disappear in between.
            action.accept(self());
        }
        return self();
    }

    /**
     * @return the UIAutomation presentation model with all the properties set.
     */
    public UIAutomationPresModel getAllState() {
        return invokeGenericWidgetCommand(UIAutomationActionName.getAllStates);
    }

    /**
     * @return true if the widget is enabled
     */
    public boolean isEnabled() {
        // Fetches the whole state with one command and reads a single flag; reading several flags
        // this way costs one round trip each.
        return getAllState().isEnabled;
    }

    /**
     * @return true if the widget is checked
     */
    public boolean isChecked() {
        return getAllState().isChecked;
    }

    /**
     * @return true if the widget is focused
     */
    public boolean isFocused() {
        return getAllState().isFocused;
    }

    /**
     * Waits up to the given time for the widget to exist. Throws a TimeoutException if it doesn't
     * exist even after waiting for that time.
     *
     * @param timeout The time out duration
     * @returns Returns this object
     */
    public T waitUntilGuiExists(final Duration timeout) {
        // The predicate ignores its input because FluentWait polls a dummy object; the real state
        // comes from guiExists() on every poll.
        return waitForWidget("to exist", timeout, ignored -> guiExists());
    }

    /**
     * Waits up to the given time for the widget to not exist. Throws a TimeoutException if it still
     * exists even after waiting for that time.
     *
     * @param timeout The time out duration
     * @returns Returns this object
     */
    public T waitUntilGuiDoesNotExist(final Duration timeout) {
        return waitForWidget("to not exist", timeout, ignored -> !guiExists());
    }

    /**
     * @param msg The message to crate a timeout exception, if timed out
     * @param timeout The time out duration
     * @param predicate The evaluation function to determine if wait is complete
     */
    private T waitForWidget(String msg, Duration timeout, Function<Object, Boolean> predicate) {
        // Polls every 250 ms until the timeout, so a 1 second timeout gives about four or five
        // checks. A zero timeout still evaluates the predicate once.
        Wait<Object> wait = new FluentWait<Object>(new Object())
                .pollingEvery(Duration.ofMillis(250)).withTimeout(timeout);
        try {
            s_logger.info(String.format("Waiting for widget %s: %s - %s", msg, getWindowName(),
                    getComponentName()));
            // Exceptions other than TimeoutException raised by guiExists() are not ignored by this
            // FluentWait and end the wait at once.
            wait.until(predicate);
        } catch (TimeoutException ex) {
            // Rethrown with the window and component names so the failure says which widget was
            // awaited; the original exception stays as the cause.
            String timeoutMsg = String.format("Timed out waiting for widget %s: %s - %s", msg,
                    getWindowName(), getComponentName());
            throw new TimeoutException(timeoutMsg, ex);
        }
        return self();
    }

    /**
     * Performs a click action on the widget.
     */
    public T click() {
        invokeGenericWidgetCommand(UIAutomationActionName.click);
        return self();
    }

    /**
     * Performs a keyboard click (press/release) on the widget.
     *
     * @param key
     *            the character code for the key
     */
    public T clickKey(CharSequence key) {
        invokeGenericWidgetCommand(UIAutomationActionName.keyClick, key);
        return self();
    }

    /**
     * Performs a keyboard press action on the widget.
     *
     * @param key
     *            the character code for the key
     */
    public T pressKey(CharSequence key) {
        invokeGenericWidgetCommand(UIAutomationActionName.keyPress, key);
        return self();
    }

    /**
     * Performs a keyboard release action on the widget.
     *
     * @param key
     *            the character code for the key
     */
    public T releaseKey(CharSequence key) {
        invokeGenericWidgetCommand(UIAutomationActionName.keyRelease, key);
        return self();
    }

    /**
     * Sends a string to a focused widget by sending a GenericWidget command of type enterString
     *
     * @param text
     *            The string to be sent
     * @return Returns this object
     */
    public T enterString(CharSequence text) {
        invokeGenericWidgetCommand(UIAutomationActionName.enterString, text);
        return self();
    }

    /**
     * Focuses the widget.
     */
    public T grabFocus() {
        invokeGenericWidgetCommand(UIAutomationActionName.grabFocus);
        return self();
    }

    /**
     * Performs a right click action on the widget.
     */
    public T rightClick() {
        invokeGenericWidgetCommand(UIAutomationActionName.rightClick);
        return self();
    }

    /**
     * Performs a double click action on the widget.
     */
    public T doubleClick() {
        invokeGenericWidgetCommand(UIAutomationActionName.doubleClick);
        return self();
    }

    /**
     * Performs a hover (mouse move) action on the widget.
     */
    public T mouseMove() {
        invokeGenericWidgetCommand(UIAutomationActionName.mouseMove);
        return self();
    }

    /**
     * Closes the modal dialog.
     */
    public T closeDialog() {
        // Sends only the window name, never the component name, so this acts on the window as a
        // whole rather than on this widget.
        new ExecuteUIAutomationGenericWidgetCommand().setActionName(UIAutomationActionName.closeDialog)
                .setWindowName(getWindowName()).invoke(getCommandDispatcher());
        return self();
    }

    /**
     * @return the width and the height and the absolute coordinates of the object
     */
    public Rectangle getObjectSize() {
        UIAutomationPresModel presModel = invokeGenericWidgetCommand(UIAutomationActionName.getObjectSize);
        return getCoordinatesFromUIAutomationPresModel(presModel);
    }

    /**
     * @return the window list reported for this component's name
     */
    public String[] getWindowList() {

        // The component name is passed as the window name here, so this widget's component name
        // must be a window name for the lookup to match.
        return new ExecuteUIAutomationWindowCommand()
                .setActionName(UIAutomationActionName.getWindowList)
                .setWindowName(getComponentName())
                .invoke(getCommandDispatcher())
                .get()
                .getUIAutomationPM().lists;
    }

    public String[] getObjectList(boolean includeDebugInfo) {
        // Same component-as-window addressing as getWindowList; includeDebugInfo is forwarded
        // unchanged.
        return new ExecuteUIAutomationWindowCommand()
                .setActionName(UIAutomationActionName.getObjectList)
                .setWindowName(getComponentName())
                .setIncludeDebugInfo(includeDebugInfo)
                .invoke(getCommandDispatcher())
                .get()
                .getUIAutomationPM().lists;
    }

    /**
     * Convenience overload without debug info.
     */
    public String[] getObjectList() {
        return getObjectList(false);
    }

    /**
     * Parses the response returned from the UIAutomation service
     * and stores the coordinates in a new Rectangle object.
     *
     * @param response
     *         is the UIAutomation service response
     * @return the Rectangle object with coordinates obtained in the UIAutomation service response
     */
    protected static Rectangle getCoordinatesFromUIAutomationPresModel( final UIAutomationPresModel response )
    {
        // Expects at least four integer strings in the order x, y, width, height, for example
        // ["10","20","300","40"] gives Rectangle(10,20,300,40). A non-numeric entry throws
        // NumberFormatException, and fewer than four entries throw IndexOutOfBoundsException.
        List<Integer> coordinates = Arrays.stream(response.lists).map( Integer::parseInt).collect(Collectors.toList());
        return new Rectangle( coordinates.get(0), coordinates.get(1), coordinates.get(2), coordinates.get(3));
    }

    protected UIAutomationPresModel invokeGenericWidgetCommand(UIAutomationActionName actionName) {
        // A null extra input means no extra argument is set on the command.
        return invokeGenericWidgetCommand(actionName, null);
    }

    /**
     * Invoke a generic widget command and return the generated pres model.
     * @param actionName The action to perform
     * @param extraInput The extra argument to be passed if any
     * @return The UIAutomation pres model response generated by this action
     */
    protected UIAutomationPresModel invokeGenericWidgetCommand(
            UIAutomationActionName actionName, CharSequence extraInput) {
        ExecuteUIAutomationGenericWidgetCommand genericWidgetCommand =
                new ExecuteUIAutomationGenericWidgetCommand().setActionName(actionName)
                        .setWindowName(getWindowName());
        // The component name is optional; without it the command addresses the window named by
        // getWindowName().
        if (getComponentName() != null)
        {
            genericWidgetCommand.setComponentName(getComponentName());
        }
        if (extraInput != null) {
            // Any CharSequence is sent in its toString() form.
            genericWidgetCommand.setExtraArgument(extraInput.toString());
        }
        ExecuteUIAutomationGenericWidgetCommand.Response response =
                genericWidgetCommand.invoke(getCommandDispatcher()).get();
        return response.getUIAutomationPM();

    }
}
