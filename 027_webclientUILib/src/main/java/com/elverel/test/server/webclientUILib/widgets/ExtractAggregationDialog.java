/*
 * Controls the extract aggregation dialog, which has a date-unit dropdown and two checkboxes. The
 * checkbox reads wait up to ten seconds for the box to become visible before reporting whether it
 * is enabled. The toggles click or tap without checking the current state, so each call flips the
 * box.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ExtractAggregationDialog extends DialogWidget {

    private static final String DIALOG_NAME = "aggregation-uber";
    /**
     * Resolves to the test id "aggregation-uber-Dialog".
     */
    private static final By S_LOCATOR = TabBy.dataTbTestId(DIALOG_NAME + "-Dialog");

    @TabFindBy(dataTbTestId = "roll-up-dates-to-Label")
    protected CheckBoxWidget m_rollUpDatesTo;

    @TabFindBy(dataTbTestId = "aggregate-data-for-visible-dimensions-Label")
    protected CheckBoxWidget m_aggregateData;

    @TabFindBy(dataTbTestId = "aggregation-date-dropdown")
    protected SingleSelectDropdownWidget m_dateUnit;

    /**
     * Built once per dialog, after the superclass constructor has returned, with a 10-second
     * timeout; until() throws a timeout exception rather than returning if the condition never
     * holds.
     */
    WebDriverWait m_mediumWait = new WebDriverWait(getDriver(), 10);

    public ExtractAggregationDialog() {
        super(S_LOCATOR);
    }

    public ExtractAggregationDialog(By locator) {
        super(locator);
    }

    /**
     * toString gives the label shown in the dropdown, for example MONTH gives "Month";
     * changeDateUnit passes this text to the dropdown's selectItem.
     */
    public enum DateUnit {
        YEAR("Year"), QUARTER("Quarter"), MONTH("Month"), DAY("Day"), HOUR("Hour"), MINUTE("Minute"), SECOND(
                "Second");

        private String m_dateUnit;

        private DateUnit(String dateUnit) {
            m_dateUnit = dateUnit;
        }

        @Override
        public String toString() {
            return m_dateUnit;
        }
    }

    public void changeDateUnit(DateUnit dateUnit) {
        ListWidget dropdown = m_dateUnit.open();
        dropdown.selectItem(dateUnit.toString());
    }

    /**
     * A checkbox that stays hidden past the wait ends in an exception, not in false.
     */
    public boolean isAggregateDataCheckboxEnabled() {
        m_mediumWait.until(ExpectedConditions.visibilityOf(m_aggregateData));
        return m_aggregateData.isEnabled();
    }

    public void toggleAggregateDataCheckbox() {
        clickOrTap(m_aggregateData);
    }

    public boolean isRollUpDatesToCheckboxEnabled() {
        m_mediumWait.until(ExpectedConditions.visibilityOf(m_rollUpDatesTo));
        return m_rollUpDatesTo.isEnabled();
    }

    public void toggleRollUpDatesToCheckbox() {
        clickOrTap(m_rollUpDatesTo);
    }
}
