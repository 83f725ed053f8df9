package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ActionsCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.VizPortalUIUtils;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DateInputFieldWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.List;

/**
 * Dialog for editing a parameter action; most setters wait for the debounced
 * updateParameterActionDialog command before returning.
 */
public class ParameterActionDialog extends ActionDialogBase {

    private static final String DIALOG_NAME = "parameter-action-dialog-id";

    @TabFindBy(dataTbTestId = "parameter-cancel-button-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = "parameter-ok-button-Button")
    private ButtonWidget m_okButton;

    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-")
    private List<RadioGroupWidget> m_radioGroups;

    @TabFindBy(dataTbTestId = "target-parameter-dropdown-button")
    private SingleSelectDropdownWidget m_parameterDropdown;

    @TabFindBy(dataTbTestId = "target-field-dropdown-button")
    private SingleSelectDropdownWidget m_sourceFieldDropdown;

    @TabFindBy(dataTbTestId = "target-aggregation-dropdown-button")
    private SingleSelectDropdownWidget m_aggregationDropdown;

    @TabFindBy(dataTbTestId = "clear-behavior-fixed-value-input-text-TextInput")
    private TextFieldInputWidget m_clearBehaviorFixedValueTextInput;

    @TabFindBy(dataTbTestId = "clear-behavior-fixed-value-input-date")
    private DateInputFieldWidget m_clearBehaviorFixedValueDateInput;

    /**
     * Constructor.
     */
    public ParameterActionDialog() {
        super(DIALOG_NAME);
    }

    /**
     * Click on the cancel button.
     */
    public void clickCancel() {
        clickButtonAndWaitForDialogToDisappear(m_cancelButton);
    }

    /**
     * Click on the ok button.
     */
    public void clickOk() {
        clickButtonAndWaitForDialogToDisappear(m_okButton);
    }

    /**
     * Select/Open the "keep current value" action clear behavior radio button.
     */
    public void selectClearBehaviorKeepCurrentValue() {
        // Index 0 of the clear behavior group is taken as "keep current value".
        getClearBehaviorRadioGroup().selectItemByIndex(0);
    }

    /**
     * Select/Open the "set value to" action clear behavior radio button.
     */
    public void selectClearBehaviorSetValueTo() {
        // Index 1 of the clear behavior group is taken as "set value to".
        getClearBehaviorRadioGroup().selectItemByIndex(1);
    }

    /**
     * Select a specific parameter from the dropdown.
     * @param index The index of the parameter.
     */
    public void setParameterDropdown(int index) {
        setSingleSelectDropdownIndexAndWaitForCommand(m_parameterDropdown, index);
    }

    /**
     * Select a specific source field from the dropdown.
     * @param index The index of the source field.
     */
    public void setSourceFieldDropdown(int index) {
        setSingleSelectDropdownIndexAndWaitForCommand(m_sourceFieldDropdown, index);
    }

    /**
     * Select a specific aggregation from the dropdown.
     * @param index The index of the aggregation.
     */
    public void setAggregationDropdown(int index) {
        // Unlike the other dropdowns, the aggregation selection waits for the viz to load instead
        // of for a server command.
        setSingleSelectDropdownIndex(m_aggregationDropdown, index);
    }

    /**
     * Sets the fixed value text field with a string value.
     * @param text given string.
     */
    public void setClearBehaviorTextValue(String text) {
        setTextFieldTextAndWaitForCommand(m_clearBehaviorFixedValueTextInput, text);
    }

    /**
     * Sets the fixed value date field with a date.
     * @param text given string.
     */
    public void setClearBehaviorDateText(String text) {
        // The date input is set directly, with no wait for any command.
        m_clearBehaviorFixedValueDateInput.setDateText(text);
    }

    /**
     * Sets a text value in a text input and waits for a commit to the server.
     * @param input The text input field.
     * @param text Text value to set.
     */
    private void setTextFieldTextAndWaitForCommand(TextFieldInputWidget input, String text) {
        // The field is cleared and the document is given up to 5 seconds to be ready before
        // typing, so the debounced command waited on comes from the new text.
        input.clearText();
        VizPortalUIUtils.waitForDocumentReady(5L);
        runActionAndWaitForDebouncedCommand(() -> input.setText(text), ActionsCommands.updateParameterActionDialog);
    }

    /**
     * The second radio group (index 1) is the clear behavior group; fewer than two groups makes
     * get throw.
     */
    private RadioGroupWidget getClearBehaviorRadioGroup() {
        return m_radioGroups.get(1);
    }

    private void setSingleSelectDropdownIndex(SingleSelectDropdownWidget dropdown, int index) {
        PageObjectUtilities.waitForElementClickable(dropdown);
        ListWidget listWidget = dropdown.open().waitForListToAppear();
        listWidget.selectItemAtIndex(index);
        CommonVizContainer.waitForVizToLoad();
    }

    private void setSingleSelectDropdownIndexAndWaitForCommand(SingleSelectDropdownWidget dropdown, int index) {
        PageObjectUtilities.waitForElementClickable(dropdown);
        // The list must be open and shown before the selection runs inside the command wait, so
        // only the click itself is timed.
        ListWidget listWidget = dropdown.open().waitForListToAppear();
        runActionAndWaitForDebouncedCommand(() -> listWidget.selectItemAtIndex(index),
                                            ActionsCommands.updateParameterActionDialog);
    }
}
