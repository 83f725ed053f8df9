/*
 * Wraps a native select element with Selenium's Select helper, which is built on first use and
 * then reused. selectValue matches an option's value attribute. getSelectedValue returns the
 * visible text of the first selected option.
 */
package com.elverel.test.serveradministration.client.components;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

/**
 * Represents a select element.
 */
public class Select extends AdminComponentBase
{
    private org.openqa.selenium.support.ui.Select m_selectElement;

    public Select(String dataTestId)
    {
        super(dataTestId);
    }

    public Select(SearchContext context, String dataTestId)
    {
        super(context, dataTestId);
    }

    /**
     * method for selecting a value in a select component.
     */
    public Select selectValue(String value)
    {
        m_logger.info(String.format("%s.selectValue(\"%s\")", m_dataTestId, value));
        // Selenium throws NoSuchElementException when no option has this value.
        getSelectElement().selectByValue(value);
        return this;
    }

    /**
     * Get the currently selected value
     */
    public String getSelectedValue()
    {
        return getSelectElement().getFirstSelectedOption().getText();
    }

    private org.openqa.selenium.support.ui.Select getSelectElement()
    {
        // The element is looked up once, so every later call on this object acts on the element
        // found by the first call.
        if (m_selectElement == null)
        {
            WebElement webElement = getElement();
            m_selectElement = new org.openqa.selenium.support.ui.Select(webElement);
        }
        return m_selectElement;
    }
}
