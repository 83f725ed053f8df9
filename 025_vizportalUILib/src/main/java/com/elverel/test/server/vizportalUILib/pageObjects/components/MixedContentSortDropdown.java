/*
 * Clicks entries in the content explorer's sort-by menu. Every item is found by a data test id
 * built from a shared prefix, the option's testId and a -MenuItem suffix. Items are searched
 * inside the list menu that was located from the context element at construction.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.enums.SortOptions;

import org.openqa.selenium.WebElement;

public class MixedContentSortDropdown<PageT> extends VizportalPageObjectBase {
    private WebElement m_menuPanel;
    private WebElement m_ascendingOrder;
    private WebElement m_descendingOrder;

    private String m_testIdPrefix = "content-explorer-sort-by-panel-wrapper-";
    private String m_menuItemSuffix = "-MenuItem";

    public MixedContentSortDropdown(WebElement context) {

        try {
            m_menuPanel = PageObjectUtilities.findByDataTestId(context, m_testIdPrefix + "ListMenu");
        } catch (Exception e) {
        }
    }

    public void sortBy(SortOptions.ISortOption<PageT> option) {
        // Plain sort items carry no .asc or .desc part in their test id.
        String testId = m_testIdPrefix + option.testId() + m_menuItemSuffix;
        WebElement menuOption = PageObjectUtilities.findByDataTestId(m_menuPanel, testId);
        menuOption.click();

    }

    public void ascendingOrder(SortOptions.ISortOption<PageT> option) {
        m_ascendingOrder = PageObjectUtilities.findByDataTestId(m_menuPanel, getTestId(option.testId(), true));
        m_ascendingOrder.click();
    }

    private String getTestId(String option, boolean ascendingOrder) {
        // For option testId name with ascending true, this yields
        // content-explorer-sort-by-panel-wrapper-name.asc-MenuItem; false gives .desc instead.
        return m_testIdPrefix + option + (ascendingOrder ? ".asc" : ".desc") + m_menuItemSuffix;
    }

    public void descendingOrder(SortOptions.ISortOption<PageT> option) {
        m_descendingOrder = PageObjectUtilities.findByDataTestId(m_menuPanel, getTestId(option.testId(), false));
        m_descendingOrder.click();
    }
}
