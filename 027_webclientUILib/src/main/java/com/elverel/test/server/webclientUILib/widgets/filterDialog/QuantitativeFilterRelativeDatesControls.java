package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.presModel.generatedObjs.FilterCommands;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBys;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.WidgetException;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.RadioButtonWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Holds the controls that display over the "Relative Date" tab in the Continuous Filtering Dialog.
 * This is initialized with the id of the container HTML element for the panel.
 */
public class QuantitativeFilterRelativeDatesControls extends Control {
    /**
     * Public so callers can locate the same period dropdown by its test id.
     */
    public static final String S_PERIOD_DROPDOWN_ID = "date-period-control";

    private static Logger s_log = Logger.getLogger(QuantitativeFilterRelativeDatesControls.class);
    private static final String S_LOCATOR_SELECTION = "div[id='%s']";
    private static ResourceExtractor s_resourceExtractor = ResourceExtractor
            .setSearchContext(ResourceType.TS, "TABSTRINGS");

    @TabFindBy(dataTbTestId = S_PERIOD_DROPDOWN_ID)
    private SingleSelectDropdownWidget m_periodDropdownButton;

    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-", matchType = CssMatchType.BEGINS_WITH)
    private RelativeDateRadioGroup m_rangeOptions;

    @TabFindBy(dataTbTestId = "anchor-date-text-TextInput")
    private TextFieldInputWidget m_anchorDateTextInput;

    /**
     * Matched by class prefix because the class name ends in a generated suffix.
     */
    @TabFindBy(css = "div[class^='QuantitativeDialog__flexRightAlign_']")
    private WebElement m_nullCheckboxRoot;

    @TabFindBy(dataTbTestId = "anchor-date-checkbox-Label")
    private CheckBoxWidget m_anchorRelativeToCheckboxRoot;

    /**
     * Reaches the nested span inside the checkbox label, which is what is clicked to toggle it.
     */
    @TabFindBys({
            @TabFindBy(dataTbTestId = "anchor-date-checkbox-Label"), @TabFindBy(tagName = "span"),
            @TabFindBy(tagName = "span")
    })
    private WebElement m_anchorDateCheckboxCheckLabel;

    public enum PeriodOption {
        DAYS(s_resourceExtractor.extractId("IDS_UNITS_DAYS")),
        WEEKS(s_resourceExtractor.extractId("IDS_UNITS_WEEKS")),
        MONTHS(s_resourceExtractor.extractId("IDS_UNITS_MONTHS")),
        QUARTERS(s_resourceExtractor.extractId("IDS_UNITS_QTRS")),
        YEARS(s_resourceExtractor.extractId("IDS_UNITS_YEARS"));

        private String m_option;

        private PeriodOption(String option) {
            m_option = option;
        }

        @Override
        public String toString() {
            return m_option;
        }

        /**
         * Compares the localized label shown in the dropdown; unknown text throws instead of
         * returning null.
         */
        static PeriodOption parse(String periodName) {
            for(PeriodOption period : values()) {
                if(period.m_option.equals(periodName)) {
                    return period;
                }
            }
            throw new WidgetException(
                    String.format("Unable to parse '%s' to a PeriodOption type", periodName));
        }
    }

    /**
     * Constructs the object with an element as the container for all the button options.
     * @param panelId The container element's id of this element. This is used to locate
     * and instantiate the object.
     */
    QuantitativeFilterRelativeDatesControls(String panelId) {
        super(By.cssSelector(String.format(S_LOCATOR_SELECTION, panelId)));
        // Touching m_rangeOptions here fails construction early if the radio group cannot be
        // found.
        s_log.debug(
                String.format("Radio options: %s", String.join(", ", m_rangeOptions.getRadioNames())));
    }

    /**
     * Sets the anchor date in the anchor date input textbox.
     * @param anchorDate The date to set.
     */
    public void setRelativeDateAnchor(String anchorDate) {
        // The input is disabled until "Anchor relative to" is checked, so this fails fast instead
        // of typing into a disabled field.
        if(!isAnchorDateInputEnabled()) {
            throw new WidgetException("Anchor Date input box is not enabled");
        }

        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> m_anchorDateTextInput.setText(anchorDate), FilterCommands.validateDataFormat);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Indicates if the last value type in the input is valid.
     * @return True if the input holds a valid value, false otherwise.
     */
    public boolean isRelativeAnchorDateValid() {
        // Validity is only meaningful while the input is enabled, so a disabled input throws
        // rather than reporting valid.
        if(!isAnchorDateInputEnabled()) {
            throw new WidgetException("Anchor Date input box is not enabled");
        }

        // A missing aria-invalid attribute counts as valid; only "true" marks it invalid.
        if(m_anchorDateTextInput.getAttribute("aria-invalid") == null) {
            return true;
        }

        return !m_anchorDateTextInput.getAttribute("aria-invalid").equals("true");
    }

    /**
     * Indicates if the "Anchor relative to" checkbox is selected.
     * @return True if the "Anchor relative to" checkbox is selected, false otherwise.
     */
    boolean isAnchorRelativeChecked() {
        return m_anchorRelativeToCheckboxRoot.isSelected();
    }

    /**
     * Selects the "Anchor relative to" checkbox.
     */
    public void checkAnchorRelativeTo() {
        // Clicking the label changes the page, and toggle keeps the widget's own checked state in
        // step; both run only when the box is unchecked, so repeat calls do nothing.
        if(!isAnchorRelativeChecked()) {
            clickOrTap(m_anchorDateCheckboxCheckLabel);
            m_anchorRelativeToCheckboxRoot.toggle();
            CommonVizContainer.waitForVizToLoad();
        }
    }

    /**
     * Clears the "Anchor relative to" checkbox.
     */
    public void uncheckAnchorRelativeTo() {
        // The label is clicked and toggle keeps the widget's state in step; nothing happens if the
        // box is already clear.
        if(isAnchorRelativeChecked()) {
            clickOrTap(m_anchorDateCheckboxCheckLabel);
            m_anchorRelativeToCheckboxRoot.toggle();
            CommonVizContainer.waitForVizToLoad();
        }
    }

    /**
     * Is anchor relative date input enabled.
     * @return True if the anchor date input is enabled, false otherwise.
     */
    public boolean isAnchorDateInputEnabled() {
        return m_anchorDateTextInput.isEnabled();
    }

    /**
     * Sets the 'period' option in the dropdown.
     * @param period The desired period option.
     */
    public void setPeriod(PeriodOption period) {
        // Reselecting the current item would not send getRelativeDateFilterLabels, so waiting for
        // that command would stall; the early return avoids it.
        PeriodOption currentPeriod = getCurrentPeriod();
        if(currentPeriod == period) {
            s_log.debug(String.format("Period '%s' is already selected, skipping", period.toString()));
            return;
        }

        // A period change makes the server recompute the relative date labels, so the wait is tied
        // to that command.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> m_periodDropdownButton.open().selectItem(period.toString()),
                FilterCommands.getRelativeDateFilterLabels);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Gets the selected period.
     * @return The current selected period option.
     */
    public PeriodOption getCurrentPeriod() {
        return PeriodOption.parse(m_periodDropdownButton.getCurrentItem());
    }

    /**
     * Gets the current range options type.
     * @return The selected RadioButton.
     */
    public RadioButtonWidget getCurrentRangeType() {
        return m_rangeOptions.getSelectedButton();
    }

    /**
     * Sets the desired range type on the panel.
     * @param typeOption The desired option for the range type.
     */
    public void selectRangeType(RelativeDateRadioGroup.RangeTypeOption typeOption) {
        // Selecting a range type refreshes the viz, so the wait keeps later reads consistent.
        m_rangeOptions.selectRadioType(typeOption);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Gets the "Include Null" checkbox.
     * @return The checkbox with "Include Null" label.
     */
    public CheckBoxWidget getNullCheckbox() {
        return new CheckBoxWidget(m_nullCheckboxRoot);
    }
}
