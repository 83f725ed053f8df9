/*
 * Page object for the axis-editing dialog that chart tests drive. Each field binds one control by
 * its test id, and each public method wraps a single widget call, so tests never handle locators
 * themselves. The range minimum and maximum share two lists, one of dropdowns and one of text
 * inputs; in both, index 0 is the minimum and index 1 the maximum. The dialog root comes from the
 * locator a subclass passes to the constructor. Range choices are made by radio position, in the
 * declaration order of AxisRangeTypes.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.interactions.Actions;

/**
 * Edit Axis Dialog.
 * This inherits from the base class DialogWidget.
 */
public class EditAxisDialog extends DialogWidget {
    // General Edit Axis Dialog PageObjects
    @TabFindBy(dataTbTestId = "edit-axis-include-zero-checkbox-Label")
    private CheckBoxWidget m_includeZeroCheckbox;

    /**
     * Matched on a test-id prefix rather than an exact id, so the group is found whatever suffix
     * the rendered widget appends; its buttons are then picked by position.
     */
    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-", matchType = CssMatchType.BEGINS_WITH)
    private RadioGroupWidget m_rangeOptions;

    // Advanced Axis Dialog PageObjects
    @TabFindBy(dataTbTestId = "edit-axis-reversed-checkbox-Label")
    private CheckBoxWidget m_reversedScaleCheckbox;

    @TabFindBy(dataTbTestId = "edit-axis-logarithmic-checkbox-Label")
    private CheckBoxWidget m_logarithmicScaleCheckbox;

    // Log specific Pageobjects
    @TabFindBy(dataTbTestId = "edit-axis-radio-button-log-Label")
    private CheckBoxWidget m_logPositiveRadioButton;

    /**
     * Typed as a checkbox and driven through toggle and isSelected, the same way as the
     * positive-log control above.
     */
    @TabFindBy(dataTbTestId = "edit-axis-radio-button-symlog-Label")
    private CheckBoxWidget m_logSymmetricRadioButton;

    /**
     * Expected to hold two dropdowns, the minimum first and then the maximum; with fewer than two,
     * get(1) throws IndexOutOfBoundsException.
     */
    @TabFindBy(dataTbTestId = "edit-axis-extent-dropdown")
    private List<SingleSelectDropdownWidget> m_dropdownList;

    /**
     * Same two-entry layout as the dropdown list: index 0 is the minimum text input and index 1
     * the maximum, and a missing entry makes get throw.
     */
    @TabFindBy(dataTbTestId = "edit-axis-extent-input-TextInput")
    private List<TextFieldInputWidget> m_textInputList;

    @TabFindBy(dataTbTestId = "reset-Button-Button")
    private ButtonWidget m_resetButton;

    @TabFindBy(dataTbTestId = "edit-axis-title-input-TextInput")
    private TextFieldInputWidget m_axisTitleInput;

    @TabFindBy(dataTbTestId = "edit-axis-subtitle-input-TextInput")
    private TextFieldInputWidget m_axisSubtitleInput;

    @TabFindBy(dataTbTestId = "edit-axis-automatic-subtitle-checkbox-Label")
    private CheckBoxWidget m_automaticSubtitlesCheckbox;

    /**
     * The locator selects the dialog root; each client-specific subclass supplies its own fixed
     * one.
     */
    public EditAxisDialog(By locator) {
        super(locator);
    }

    // -------------------
    // Common Axis Method
    // -------------------

    public boolean isIncludeZeroCheckboxDisplayed() {
        return m_includeZeroCheckbox.isDisplayed();
    }

    public void toggleIncludeZeroCheckbox() {
        m_includeZeroCheckbox.toggle();
    }

    public boolean isIncludeZeroCheckboxSelected() {
        return m_includeZeroCheckbox.isSelected();
    }

    /**
     * Returns the label of the checked radio, which can be compared with
     * AxisRangeTypes.toString(); for example, a checked FIXED radio yields "Fixed".
     */
    public String getSelectedRangeType() {
        return m_rangeOptions.getSelectedButton().getLabel();
    }

    /**
     * Indices 0 to 3 follow the AxisRangeTypes order: AUTOMATIC is 0, UNIFORM 1, INDEPENDENT 2 and
     * FIXED 3.
     */
    public void selectAutomaticRange() {
        m_rangeOptions.selectItemByIndex(0);
    }

    public void selectUniformRange() {
        m_rangeOptions.selectItemByIndex(1);
    }

    public void selectIndependentRange() {
        m_rangeOptions.selectItemByIndex(2);
    }

    public void selectFixedRange() {
        m_rangeOptions.selectItemByIndex(3);
    }

    /**
     * Moves the pointer onto the title input and clicks it, which focuses the field without
     * changing its text.
     */
    public void selectTitleText() {
        Actions action = new Actions(getDriver());
        action.moveToElement(m_axisTitleInput).click().perform();
    }

    public void selectSubtitleText() {
        Actions action = new Actions(getDriver());
        action.moveToElement(m_axisSubtitleInput).click().perform();
    }

    /**
     * Takes the first (minimum) dropdown, waits until it is clickable, opens it and waits for its
     * list, then picks the item at the given zero-based index.
     */
    public void setRangeMinDropdown(int index) {
        SingleSelectDropdownWidget rangeMaxDropdown = m_dropdownList.get(0);
        PageObjectUtilities.waitForElementClickable(rangeMaxDropdown);
        ListWidget listWidget = rangeMaxDropdown.open().waitForListToAppear();
        listWidget.selectItemAtIndex(index);
    }

    /**
     * Same steps as setRangeMinDropdown, applied to the second dropdown, which is the maximum.
     */
    public void setRangeMaxDropdown(int index) {
        SingleSelectDropdownWidget rangeMaxDropdown = m_dropdownList.get(1);
        PageObjectUtilities.waitForElementClickable(rangeMaxDropdown);
        ListWidget listWidget = rangeMaxDropdown.open().waitForListToAppear();
        listWidget.selectItemAtIndex(index);
    }

    public void setRangeMinTextInput(String text) {
        enterTextIntoInputWidget(m_textInputList.get(0), text);
    }

    public void setRangeMaxTextInput(String text) {
        enterTextIntoInputWidget(m_textInputList.get(1), text);
    }

    /**
     * Reads the dropdown's currently shown item without opening it.
     */
    public String getRangeMin() {
        return m_dropdownList.get(0).getCurrentItem();
    }

    public String getRangeMax() {
        return m_dropdownList.get(1).getCurrentItem();
    }

    /**
     * Opens the minimum dropdown only to read its item names, then closes it so the dialog is left
     * as it was before the call.
     */
    public List<String> getRangeMinDropdownOptions() {
        List<String> options = m_dropdownList.get(0).open().getItemNames();
        m_dropdownList.get(0).close();
        return options;
    }

    public List<String> getRangeMaxDropdownOptions() {
        List<String> options = m_dropdownList.get(1).open().getItemNames();
        m_dropdownList.get(1).close();
        return options;
    }

    public String getRangeMinText() {
        return m_textInputList.get(0).getText();
    }

    public String getRangeMaxText() {
        return m_textInputList.get(1).getText();
    }

    /**
     * Reports whether the first text input is enabled; the result can be checked after a range
     * selection.
     */
    public boolean isRangeMinTextEditEnabled() {
        return m_textInputList.get(0).isEnabled();
    }

    public boolean isRangeMaxTextEditEnabled() {
        return m_textInputList.get(1).isEnabled();
    }

    /**
     * Clicks into the minimum text field by moving the pointer onto it, the same way
     * selectTitleText focuses the title.
     */
    public void selectRangeMinText() {
        Actions action = new Actions(getDriver());
        action.moveToElement(m_textInputList.get(0)).click().perform();
    }

    public void selectRangeMaxText() {
        Actions action = new Actions(getDriver());
        action.moveToElement(m_textInputList.get(1)).click().perform();
    }

    // -------------------
    // Advance Axis Method
    // -------------------

    public void toggleReversedScaleCheckbox() {
        // Toggle flips the current state, so two calls restore the start; read
        // isReversedScaleCheckboxSelected to learn the result.
        m_reversedScaleCheckbox.toggle();
    }

    public boolean isReversedScaleCheckboxSelected() {
        return m_reversedScaleCheckbox.isSelected();
    }

    public void toggleLogarithmicScaleCheckbox() {
        m_logarithmicScaleCheckbox.toggle();
    }

    public boolean isLogarithmicScaleCheckboxSelected() {
        return m_logarithmicScaleCheckbox.isSelected();
    }

    // -------------------
    // Generic Log Axis Method
    // -------------------

    public void toggleLogPositiveRadioButton() {
        // Flips the radio's current state rather than forcing it on, so the outcome depends on its
        // state beforehand.
        m_logPositiveRadioButton.toggle();
    }

    public void toggleLogSymmetricRadioButton() {
        m_logSymmetricRadioButton.toggle();
    }

    public void clickResetButton() {
        // Clicks through the inherited clickOrTap helper; nothing here waits for the dialog or the
        // view to change afterwards.
        clickOrTap(m_resetButton);
    }

    // -------------------
    // Format Axis Method
    // -------------------

    public void setAxisTitle(String text) {
        enterTextIntoInputWidget(m_axisTitleInput, text);
    }

    public String getAxisTitle() {
        return m_axisTitleInput.getText();
    }

    public void setAxisSubtitle(String text) {
        enterTextIntoInputWidget(m_axisSubtitleInput, text);
    }

    public String getAxisSubtitle() {
        return m_axisSubtitleInput.getText();
    }

    /**
     * Reports whether the subtitle input is enabled; tests can compare this with
     * isAutomaticSubtitlesSelected.
     */
    public boolean isAxisSubtitleEnabled() {
        return m_axisSubtitleInput.isEnabled();
    }

    public void toggleAutomaticSubtitlesCheckbox() {
        m_automaticSubtitlesCheckbox.toggle();
    }

    public boolean isAutomaticSubtitlesSelected() {
        return m_automaticSubtitlesCheckbox.isSelected();
    }

    public boolean isLogPositiveRadioButtonSelected() {
        return m_logPositiveRadioButton.isSelected();
    }

    public boolean isLogSymmetricRadioButtonSelected() {
        return m_logSymmetricRadioButton.isSelected();
    }

    /**
     * Single path for every text entry in this class (title, subtitle, range minimum and maximum),
     * so changing how text is typed changes all of them.
     */
    private void enterTextIntoInputWidget(TextFieldInputWidget textInputControl, String text) {
        textInputControl.setText(text);
    }

    /**
     * Enumeration for possible range types for the edit axis dialog.
     */
    public enum AxisRangeTypes {
        /**
         * Each constant carries the visible label of one range radio; toString returns that label
         * for comparison with getSelectedRangeType.
         */
        AUTOMATIC("Automatic"),
        UNIFORM("Uniform axis range for all rows or columns"),
        INDEPENDENT("Independent axis ranges for each row or column"),
        FIXED("Fixed");

        private String m_name;

        AxisRangeTypes(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

}
