/*
 * Controls a search box with clear and search buttons under a given context. The fields carry no
 * CacheLookup, so each access looks the element up again and keeps working after the box is
 * re-rendered.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

public class TextSearchControl extends PageObjectBase {
    @FindBy(css = ".tb-text-box-input")
    private WebElement m_searchBox;
    @FindBy(css = ".tb-clear-button")
    private WebElement m_clearButton;
    @FindBy(css = ".tb-search-button")
    private WebElement m_searchButton;

    public TextSearchControl(SearchContext context) {
        PageFactory.initElements(new DefaultElementLocatorFactory(context), this);
    }

    public void setSearchText(String text) {
        // Clearing first replaces any existing text instead of appending to it. No button is
        // clicked here; search does that separately.
        m_searchBox.clear();
        m_searchBox.sendKeys(text);
        waitForAngularRequestToFinish();
    }

    public String getSearchText() {
        // Reads the value attribute, which holds the typed text of an input element; getText would
        // not return it.
        return m_searchBox.getAttribute("value");
    }

    public void clearSearchText() {
        click(m_clearButton);
        waitForAngularRequestToFinish();
    }

    public void search() {
        click(m_searchButton);
        waitForAngularRequestToFinish();
    }
}
