package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * 
 * Field refinement widget used to select different fields
 *
 */
public class NLPFieldRefinementWidget extends NLPRefinementWidgetBaseDialogBox {
    @TabFindBy(dataTbTestId = "NLP-FieldWidget-SearchField-TextInput")
    private WebElement m_searchBox;

    /**
     * BEGINS_WITH matches every list item whose test id starts with this prefix, so all field rows
     * are collected.
     */
    @TabFindBy(dataTbTestId = "NLP-FieldListItem-FieldValue", matchType = CssMatchType.BEGINS_WITH)
    private List<WebElement> m_listOfFieldNames;

    @TabFindBy(dataTbTestId = "NLP-FieldWidget-DataType")
    private SingleSelectDropdownWidget m_fieldTypeDropdown;

    @TabFindBy(dataTbTestId = "NLP-FieldWidget-Aggregation")
    private SingleSelectDropdownWidget m_aggregationDropdown;

    /**
     * Enums for list of aggregation options available in the Aggregation
     * dropdown list
     * 
     */
    public enum AggregationOptions {
        /**
         * Each constant carries the dropdown label; toString returns that label, for example
         * DistinctCount gives "Distinct Count".
         */
        Sum("Sum"),
        Average("Average"),
        Median("Median"),
        Count("Count"),
        DistinctCount("Distinct Count"),
        Cheapest("Cheapest"),
        Minimum("Minimum"),
        MostExpensive("Most Expensive"),
        Maximum("Maximum"),
        By("By"),
        Earliest("Earliest"),
        Latest("Latest"),
        Year("Year"),
        Quarter("Quarter"),
        Month("Month"),
        Week("Week"),
        Weekday("Weekday"),
        Day("Day");
        private String m_value;

        AggregationOptions(String value) {
            m_value = value;
        }

        @Override
        public String toString() {
            return m_value;
        }
    };

    /**
     * Enums for list of field types available in the field type
     * dropdown list
     * 
     */
    public enum FieldType {
        AllTypes("All Types"),
        Number("Number"),
        Date("Date"),
        Text("Text"),
        Boolean("Boolean"),
        Geographic("Geographic");
        private String m_value;

        FieldType(String value) {
            m_value = value;
        }

        @Override
        public String toString() {
            return m_value;
        }
    };

    /**
     * Select the field type from the field type dropdown
     * 
     * @param fieldType
     *            the field type to be selected
     */
    public void selectFromFieldTypeDropdown(FieldType fieldType) {
        // selectItem matches the display text, so the enum's m_value has to equal the label
        // shown in the UI.
        ListWidget list = m_fieldTypeDropdown.open();
        list.selectItem(fieldType.m_value);
    }

    /**
     * Select the aggregation type from the aggregation dropdown
     * 
     * @param aggregationType
     *            the aggregation type to be selected
     */
    public void selectFromAggregationTypeDropdown(AggregationOptions aggregationType) {
        ListWidget list = m_aggregationDropdown.open();
        list.selectItem(aggregationType.m_value);
    }

    /**
     * Select the field name from the list of fields that matches the field name
     * passed
     * 
     * @param fieldName
     *            the name of the field to be selected
     */
    public void selectIntendedFieldName(String fieldName) {
        // indexOf gives -1 when no visible field text matches exactly (case and whitespace count),
        // and get(-1) then throws IndexOutOfBoundsException instead of a clear "field not found".
        int index = getAvailableFieldNames().indexOf(fieldName);
        // The index is only valid if the element list has not changed since the names were read; a
        // list re-rendered by a search in between can shift it.
        click(m_listOfFieldNames.get(index));
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Get a list of the available field names in the field refinement widget
     * 
     * @return a list of string representing the available fields in the
     *         refinement widget
     */
    private List<String> getAvailableFieldNames() {
        // Texts are read in the same order as m_listOfFieldNames, so a position in this list is a
        // position in the element list.
        List<String> textValueOfWebElements = new ArrayList<String>();
        for (WebElement textValue : m_listOfFieldNames) {
            textValueOfWebElements.add(textValue.getText());
        }
        return textValueOfWebElements;
    }

    /**
     * Type the field parameter in the search box
     * 
     * @param field
     *            field to be queried
     */
    public void search(String field) {
        // Clearing first makes the box hold only the new text instead of appending it to an
        // earlier query.
        m_searchBox.clear();
        m_searchBox.sendKeys(field);
    }

    @Override
    public void waitForRefinementWidgetToAppear(){
    	// Replaces the base wait on the widget container; here the widget counts as ready only
    	// once the search box is displayed, with a limit of 10 seconds.
    	WebDriverWait wait = new WebDriverWait(getDriver(), 10);
    	wait.until(driver -> (m_searchBox.isDisplayed()));
    }
}
