package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Pane for the percentages option of a distribution reference line; LOCATOR matches the class used
 * to find it in DistributionPopup.
 */
public class DistributionPercentagesPane extends Control {
    public static final String LOCATOR = "tab-percentages";

    @TabFindBy(dataTbTestId = "Percentages-TextInput")
    private TextFieldInputWidget m_percentages;
    @FindBy(className = "tabValue")
    private Dropdown m_value;
    @FindBy(className = "tabComputation")
    private Dropdown m_computation;
    @FindBy(className = "tab-percentagesTitle")
    private WebElement m_percentagesTitle;
    @TabFindBy(dataTbTestId = "ConstantValue-TextInput")
    private TextFieldInputWidget m_constantValueInput;

    public DistributionPercentagesPane(WebElement root) {
        super(root);
    }

    /**
     * Getter method for Percentages Text Input Widget Field
     * 
     * @return Percentages Text Input Widget Field
     */
    public TextFieldInputWidget getPercentagesTextInput() {
        return m_percentages;
    }

    /**
     * Method to set Percentages Text Input Widget Field to value
     * 
     * @return Percentages Text Input Widget Field
     */
    public TextFieldInputWidget setPercentagesText(String textInput) {
        // Types the value and blocks until the updateReferenceLine command completes; without this
        // wait the viz reload check could run before the change has reached the server.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> {
            getPercentagesTextInput().setText(textInput);
            clickOrTap(m_percentagesTitle);
        }, DocCommands.updateReferenceLine);

        // Waits for the redraw, then returns the input so callers can check its value.
        CommonVizContainer.waitForVizToLoad();
        return getPercentagesTextInput();
    }

    /**
     * Getter method for Value Dropdown
     * 
     * @return Value Dropdown
     */
    public Dropdown getValueDropdown() {
        return m_value;
    }

    /**
     * Getter method for Computation Dropdown
     * 
     * @return Computation Dropdown
     */
    public Dropdown getComputationDropdown() {
        return m_computation;
    }

    /**
     * Getter method for checking if Computation Dropdown is enabled
     * 
     * @return True if enabled, False otherwise
     */
    public boolean isComputationEnabled() {
        // Reflects the dropdown's current enabled state, which can change with other choices in
        // the pane.
        return m_computation.isEnabled();
    }

    /**
     * Getter method for Percentage Constant Text Input Widget Field
     * 
     * @return Percentage Constant Text Input Widget Field
     */
    public TextFieldInputWidget getPercentageConstantTextInput() {
        return m_constantValueInput;
    }

    /**
     * Method to set Percentage Constant Text Input Widget Field to value
     * 
     * @return Percentage Constant Text Input Widget Field
     */
    public TextFieldInputWidget setPercentagesConstantValue(String textInput) {
        // Same wait sequence as setPercentagesText, so reading the result right after the call
        // sees the updated line.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> {
            getPercentageConstantTextInput().setText(textInput);
            clickOrTap(m_percentagesTitle);
        }, DocCommands.updateReferenceLine);

        CommonVizContainer.waitForVizToLoad();
        return getPercentageConstantTextInput();
    }
}
