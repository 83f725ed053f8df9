/*
 * Wraps a sort menu panel found by test id inside a given context element. Options are looked up
 * in that panel by each option's testId on every call, and optional ascending and descending
 * buttons are captured once in the constructor.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.enums.SortOptions;

import org.openqa.selenium.WebElement;

public class SortDropdown<PageT> extends VizportalPageObjectBase {
    private WebElement m_menuPanel;

    private WebElement m_ascendingOrder;
    private WebElement m_descendingOrder;

    public SortDropdown(WebElement context) {
        m_menuPanel = PageObjectUtilities.findByDataTestId(context, "sort-tool-panel");

        // add ascending/descending buttons if present
        try {
            m_ascendingOrder = PageObjectUtilities.findByDataTestId(m_menuPanel, "asc");
            m_descendingOrder = PageObjectUtilities.findByDataTestId(m_menuPanel, "desc");
        } catch (Exception e) {
        }
    }

    public void sortBy(SortOptions.ISortOption<PageT> option) {
        WebElement menuOption = PageObjectUtilities.findByDataTestId(m_menuPanel, option.testId());
        menuOption.click();
    }

    /**
     * Any exception from the lookup, such as an absent option, is reported as false instead of
     * thrown.
     */
    public boolean isListed(SortOptions.ISortOption<PageT> option) {
        try {
            WebElement menuOption = PageObjectUtilities.findByDataTestId(m_menuPanel, option.testId());
            return menuOption.isDisplayed();
        } catch (Exception e) {
            return false;
        }
    }

    public void ascendingOrder() {
        m_ascendingOrder.click();
    }

    public void descendingOrder() {
        m_descendingOrder.click();
    }
}
