package com.elverel.test.desktop.desktopUILib.widgets;

import com.elverel.commands.generatedObjs.TestSvc.ExecuteUIAutomationSliderCommand;
import com.elverel.presModel.generatedObjs.UIAutomationActionName;
import com.elverel.test.shared.commands.ICommandDispatcher;

/**
 * Class to wrap user slider interaction.
 */
public final class Slider extends QWidget<Slider> {
    /**
     * Constructs the slider widget.
     */
    public Slider(String windowName, String componentName,
            ICommandDispatcher commandDispatcher) {
        super(windowName, componentName, commandDispatcher);
    }

    @Override
    protected Slider self() {
        return this;
    }

    /**
     * Gets the slider value.
     *
     * @return the current position value of this slider.
     */
    public int getValue() {
        // The value comes back as text. A non-integer reply throws NumberFormatException.
        String value = new ExecuteUIAutomationSliderCommand()
                .setActionName(UIAutomationActionName.getValue).setWindowName(getWindowName())
                .setComponentName(getComponentName()).invoke(getCommandDispatcher())
                .get().getUIAutomationPM().value;
        return Integer.parseInt(value);
    }

    /**
     * Increments the slider by the provided steps.
     *
     * @param numberOfTimes - The number of times to increase the slider value by a single step.
     * @return This slider.
     */
    public Slider increment(int numberOfTimes) {
        // The step count is passed through unchecked. The response is not read, so the new
        // position has to be checked with getValue().
        new ExecuteUIAutomationSliderCommand()
                .setActionName(UIAutomationActionName.increment).setWindowName(getWindowName())
                .setComponentName(getComponentName()).setSteps(numberOfTimes)
                .invoke(getCommandDispatcher());
        return self();
    }

    /**
     * Decrements the slider by the provided steps.
     *
     * @param numberOfTimes - The number of times to decrease the slider value by a single step.
     * @return This slider.
     */
    public Slider decrement(int numberOfTimes) {
        // Mirrors increment, with the same unchecked step count and unread response.
        new ExecuteUIAutomationSliderCommand()
                .setActionName(UIAutomationActionName.decrement).setWindowName(getWindowName())
                .setComponentName(getComponentName()).setSteps(numberOfTimes)
                .invoke(getCommandDispatcher());
        return self();
    }
}
