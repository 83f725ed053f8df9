/*
 * Handles a pageable list whose options are located by class: each option is scrolled into view
 * before its text is read or matched. An option is chosen by case-insensitive text, and an absent
 * option raises an exception.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * A scrollable dropdown list whose options are selected by their text.
 */
public class ScrollableDropdown extends Control {
    public static final String LOCATOR = "tabPagableList";

    @FindBy(className = "tabListItem") List<WebElement> m_listItems;

    public ScrollableDropdown(WebElement element) {
        super(element);
    }

    public List<String> getOptionNames() {
        List<String> optionNames = new ArrayList<>();
        // Each option is scrolled into view before its text is read.
        for (WebElement dropdownElement : m_listItems) {
            PageObjectUtilities.scrollElementView(dropdownElement);
            optionNames.add(dropdownElement.getText());
        }
        return optionNames;
    }

    public void selectOptionByName(String optionName) {
        for (final WebElement element : m_listItems) {
            PageObjectUtilities.scrollElementView(element);
            // Case-insensitive: "north" matches "North". The first match is clicked once it is
            // clickable, and the scan stops there.
            if (element.getText().equalsIgnoreCase(optionName)) {
                PageObjectUtilities.waitForElementClickable(element);
                clickOrTap(element);
                return;
            }
        }
        // Thrown only after every option was checked without a match.
        throw new ElementNotVisibleException("Could not find the option in the dropdown");
    }

    public boolean isDropdownEmpty() {
        return m_listItems.size() == 0;
    }
}
