/*
 * Dropdown found by test id. Every selection first opens it with a click, and if that click
 * throws, it scrolls the control into view and retries once. selectValue then finds the panel
 * through the aria-controls attribute and clicks the item whose data-itemvalue matches.
 * selectValueInTextMenu instead builds a MenuItem test id from the dropdown's own id.
 */
package com.elverel.test.serveradministration.client.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;

import org.openqa.selenium.By;
import org.openqa.selenium.ElementClickInterceptedException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;

/**
 * Represents a dropdown UI component.
 */
public class Dropdown extends AdminComponentBase
{
    public Dropdown(String dataTestId)
    {
        super(dataTestId);
    }

    public void selectValue(String valueToSelect)
    {
        // The dropdown is opened before its panel item is clicked.
        clickBaseDropdownAndScrollIfNecessary();
        DropdownPanel dropdownPanel = getDropdownPanel();
        dropdownPanel.selectValue(valueToSelect);
    }

    public void selectValueInTextMenu(String valueToSelect)
    {
        clickBaseDropdownAndScrollIfNecessary();
        /* The dropdown entries seem to be MenuItem pageobjects, so just make a new one
         and assume its data-tb-test-id will have a fairly simple predictable
         relationship with the data-tb-test-id of its parent menu. */
        String id = m_dataTestId.replace("Dropdown", valueToSelect + "-MenuItem");
        m_logger.info(String.format("%s.selectValue(\"%s\")", id, valueToSelect));
        MenuItem item = new MenuItem(id);
        item.select();
    }

    private void clickBaseDropdownAndScrollIfNecessary()
    {
        // ElementClickInterceptedException extends WebDriverException, so its catch must come
        // first. Both branches retry the same way and differ only in what they log.
        try {
            getElement().click();
        } catch (ElementClickInterceptedException e) {
            // Other content intercepted the click, so scroll the dropdown into view and click it again.
            m_logger.warn("Caught ElementClickInterceptedException. Attempting to scroll to dropdown to click again.");
            PageObjectUtilities.scrollElementView(getElement(), true);
            getElement().click();
        } catch (WebDriverException e) {
            m_logger.warn(String.format("Caught a '%s' with error '%s' with cause '%s' when clicking on Dropdown '%s",
                    e.getClass().getName(), e.getMessage(), e.getCause(), m_dataTestId));
            PageObjectUtilities.scrollElementView(getElement(), true);
            getElement().click();
        }
    }

    /**
     * Get the currently selected value
     */
    public String getSelectedValue()
    {
        return getElement().getText();
    }
    
    public boolean isErrorDisplayed() {
    	// Presence of the attribute counts, whatever its value.
    	return getElement().getAttribute("aria-errormessage") != null;
    }

    public DropdownPanel getDropdownPanel()
    {
        // aria-controls holds an HTML id, not a test id, which is why DropdownPanel looks its
        // element up by id.
        String dropdownPanelId = getElement().getAttribute("aria-controls");
        return new DropdownPanel(dropdownPanelId);
    }

    /**
     * Represents a Dropdown's panel.
     */
    public static class DropdownPanel extends AdminComponentBase
    {
        private String m_realId;
        public DropdownPanel(String realId)
        {
            // The test id is null because getElement is overridden. Inherited methods such as
            // exists call that override.
            super(null);
            m_realId = realId;
        }

        @Override
        public WebElement getElement() throws NoSuchElementException
        {
            return getDriver().findElement(By.id(m_realId));
        }

        public void selectValue(String valueToSelect)
        {
            // Example: "Admin" gives [data-itemvalue="Admin"], searched only inside the panel
            // element.
            String cssSelector = String.format("[data-itemvalue=\"%s\"]", valueToSelect);
            getElement()
                .findElement(By.cssSelector(cssSelector))
                .click();
        }
    }
}
