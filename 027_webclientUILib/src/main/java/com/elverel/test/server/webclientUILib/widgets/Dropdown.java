package com.elverel.test.server.webclientUILib.widgets;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represent a generic dropdown with methods to check if the dropdown has selection, bind a new selection
 * and check selected value.
 */
public class Dropdown extends Control {
    /**
     * The <code>className</code> which identifies this object.
     */
    public static final String LOCATOR = "tab-Dropdown";

    @FindBy(className = "tab-SelectionText")
    private WebElement m_selectionText;

    @FindBy(css = ".tab-UnifiedButton.selectable")
    private List<WebElement> m_listItems;

    @FindBy(className = "tab-DownArrowButton")
    private WebElement m_downArrowButton;

    @FindBy(className = "tab-SelectorContainerOuter")
    private WebElement m_container;

    @FindBy(className = "tab-TextDropdownButton")
    private WebElement m_textDropdownButton;

    private static final String ITEM_NAME = "tab-Text";

    public Dropdown(WebElement element) {
        super(element);
    }

    public String getCurrentValue() {
        return m_selectionText.getText();
    }

    public List<String> getAvailableValues() {
        // Copied into an ArrayList because Lists.transform returns a live view that would query
        // the page again on every read.
        return new ArrayList<>(Lists.transform(m_listItems, MENU_ITEM_TEXT_FUNCTION));
    }

    /**
     * Uses the text in the <code>ITEM_NAME</code> element to describe a menu item
     * by the value it represents.
     */
    private static final Function<WebElement, String> MENU_ITEM_TEXT_FUNCTION = new Function<WebElement, String>() {
            @Override
            public String apply(WebElement input) {
                return input.findElement(By.className(ITEM_NAME)).getText();
            }
    };

    public boolean isDropDownExpanded() {
        return isElementDisplayed(m_container);
    }

    /**
     * Opens the list first because items can only be clicked while it is expanded.
     */
    private Dropdown selectItemAtIndex(int index) {
        openDropdown();
        m_listItems.get(index).click();
        return this;
    }

    /**
     * Selects the given value and waits until the data in the viz is refreshed.
     *
     * @param value The desired selected value
     * @return This dropdown.
     */
    public Dropdown selectItem(String value) {
        selectItemWithoutWaiting(value);

        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Selecting an item from the dropdown does not wait for the data to be loaded.
     *
     * @return This dropdown.
     */
    public Dropdown selectItemWithoutWaiting(String value) {
        openDropdown();
        // indexOf returns -1 for an unknown value, and get(-1) then throws
        // IndexOutOfBoundsException; duplicate labels resolve to the first one.
        int index = getAvailableValues().indexOf(value);

        // selectItemAtIndex calls openDropdown again, which does nothing when the list is already
        // open.
        selectItemAtIndex(index);
        return this;
    }

    public Dropdown openDropdown() {
        // Clicking the arrow toggles the list, so it is clicked only when the list is closed; it
        // then waits up to 10 seconds for it to show.
        if (!isDropDownExpanded()) {
            m_downArrowButton.click();
            WebDriverWait wait = new WebDriverWait(getDriver(), 10);
            wait.until((WebDriver d) -> {
                return isDropDownExpanded();
            });
        }
        return this;
    }

    public Dropdown closeDropdown() {
        if (isDropDownExpanded()) {
            // The arrow toggles, so it is clicked only when the list is open; this does not wait
            // for the list to close.
            m_downArrowButton.click();
        }

        return this;
    }

    @Override
    public boolean isEnabled() {
        // Enabled means the text button lacks the "disabled" class, not the WebElement enabled
        // state.
        return !PageObjectUtilities.hasClass(m_textDropdownButton, "disabled");
    }

}
