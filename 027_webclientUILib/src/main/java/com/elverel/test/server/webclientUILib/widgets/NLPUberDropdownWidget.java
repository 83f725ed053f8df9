package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * 
 * The uber drop down widget that has a list of fields and an aggregation list, 
 * when a certain field name is selected the aggregation list is shown
 *
 */
public class NLPUberDropdownWidget extends Control {

    private static final By S_LOCATOR = By.id("field-widget-container");

    @TabFindBy(dataTbTestId = "NLP-FieldListItem-FieldValue", matchType = CssMatchType.BEGINS_WITH)
    private List<WebElement> m_listOfFieldNames;

    @TabFindBy(dataTbTestId = "NLP-FieldWidget-Aggregation")
    private SingleSelectDropdownWidget m_aggregationDropdown;

    /**
     * Instantiates a new uber dropdown widget
     */
    public NLPUberDropdownWidget() {
        super(S_LOCATOR);
    }

    /**
     * Selects a field based on its intended name
     * @param fieldName
     *            string of the field name that is intended to be selected
     */
    public void selectFieldByName(String fieldName) {
        // An exact text match is required; an unknown name gives -1 and get then throws
        // IndexOutOfBoundsException.
        int index = getAvailableFieldNames().indexOf(fieldName);
        clickOrTap(m_listOfFieldNames.get(index));
        // After a field is chosen the aggregation dropdown has to appear; the wait fails after 10
        // seconds if it does not.
        waitForAggregationListToAppear();
    }

    /**
     * A helper function that waits until the uber Widget list items are fully loaded before returning.
     * @return the uber widget after content is loaded
     */
    public NLPUberDropdownWidget waitForUberContentToAppear() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // The list is looked up again on each poll until at least one field item exists.
        wait.until(driver -> (m_listOfFieldNames.size() > 0));
        return this;
    }

    /**
     * 
     * @return the list of the field names that are available to be selected
     */
    private List<String> getAvailableFieldNames() {
        return m_listOfFieldNames.stream().map(v -> v.getText()).collect(Collectors.toList());
    }

    /**
     * A helper function that waits until the aggregation dropdown is displayed
     */
    private void waitForAggregationListToAppear() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(driver -> (m_aggregationDropdown.isElementDisplayed()));
    }
}
