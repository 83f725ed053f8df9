/*
 * Wraps the year-over-year calculation refinement dialog of NLP Q&A for UI tests, building on the
 * shared refinement dialog base. Date aggregation and date field are single-select dropdowns whose
 * items are chosen by visible text, and the percentage option is a checkbox toggled in place. The
 * measure field is picked through a separate uber dropdown that this widget opens, waits for,
 * selects in and closes again.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import org.openqa.selenium.WebElement;

/**
 * Interface that wraps the NLP Year Over Year Calc Refinement Dialog.
 */
public class NLPYOYCalcRefinementWidget extends NLPRefinementWidgetBaseDialogBox
{
    @TabFindBy(dataTbTestId = "NLP-YoYCalc-DateAggregation")
    private SingleSelectDropdownWidget m_dateAggDropdown;

    @TabFindBy(dataTbTestId = "NLP-YoYCalc-DateField")
    private SingleSelectDropdownWidget m_dateFieldDropdown;

    @TabFindBy(dataTbTestId = "NLP-YoYCalc-AsPercentage-Label")
    private CheckBoxWidget m_percentageCheckBox;

    @TabFindBy(dataTbTestId = "NLP-YoYCalc-MeasureField-DropdownButton")
    private WebElement m_measureFieldDropdown;

    // Getters
    public SingleSelectDropdownWidget getDateAggDropdown()
    {
        return m_dateAggDropdown;
    }

    public SingleSelectDropdownWidget getDateFieldDropdown()
    {
        return m_dateFieldDropdown;
    }

    /**
     * Opens the measure fields uber dropdown and selects a measure from given name.
     */
    public void selectMeaureFieldByName(String fieldName)
    {
        // The uber dropdown content appears only after this click, so the wait on the next line
        // must follow it; the second toggle clicks the button again to close the list.
        toggleMeasureFieldDropdown();
        NLPUberDropdownWidget uberFieldWidget = new NLPUberDropdownWidget().waitForUberContentToAppear();
        uberFieldWidget.selectFieldByName(fieldName);
        toggleMeasureFieldDropdown();
    }

    private void toggleMeasureFieldDropdown()
    {
        // Clicks only while the button is visible, so a hidden button is skipped without an error.
        if (m_measureFieldDropdown.isDisplayed())
        {
            clickOrTap(m_measureFieldDropdown);
        }
    }

    public void clickAsPercentage()
    {
        // toggle flips the current state, so calling this twice leaves the option as it was.
        m_percentageCheckBox.toggle();
    }

    /**
     * open() returns a ListWidget; the item is then matched by its visible text.
     */
    public void selectDateField(String dateField)
    {
        m_dateFieldDropdown.open().selectItem(dateField);
    }

    public void selectFromDateAggregationDropdown(DatetimeAggregationOptions datetimeAggregation)
    {
        m_dateAggDropdown.open().selectItem(datetimeAggregation.toString());
    }
}
