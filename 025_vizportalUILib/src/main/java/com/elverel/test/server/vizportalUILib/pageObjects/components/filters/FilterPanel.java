/*
 * Exposes the search box and the clear-all button of a filter panel. Both are located once under
 * the given element through the custom locator factory and then cached.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class FilterPanel extends PageObjectBase {
    @CacheLookup
    @FindBy(className = "tb-search-panel")
    private WebElement m_textSearch;

    /**
     * Located by the custom test-id annotation rather than a standard FindBy, which is why
     * CustomElementLocatorFactory is used to bind fields.
     */
    @CacheLookup
    @CustomByTbTestId("clear-all-filters")
    private WebElement m_clearAllFilter;

    public FilterPanel(WebElement searchContext) {
        PageFactory.initElements(new CustomElementLocatorFactory(searchContext), this);
    }

    /**
     * Returns a new wrapper on each call, built over the cached search panel element.
     */
    public TextSearchControl getTextSesarch() {
        return new TextSearchControl(m_textSearch);
    }

    public boolean isClearAllFilterEnabled() {
        return m_clearAllFilter.isEnabled();
    }

    /**
     * Waits for Angular requests so callers read the page after the reset has been processed.
     */
    public void clickClearAllFilter() {
        click(m_clearAllFilter);
        waitForAngularRequestToFinish();
    }
}
