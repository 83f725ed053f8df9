package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;

/**
 * Wraps the advanced filter panel found under the given root element.
 */
public class FilterPanel extends Control
{
    /**
     * Test id of the panel's root, for callers locating it.
     */
    public static final String LOCATOR = "advanced-filter-panel";

    @TabFindBy(dataTbTestId = "filter-search-TextInput")
    private TextFieldInputWidget m_searchTextBox;

    @TabFindBy(dataTbTestId = "clear-all-filters-Button")
    private ButtonWidget m_clearAllButton;

    @TabFindBy(dataTbTestId = "select-filter-maxSiteRole")
    private SingleSelectDropdownWidget m_maxSiteRoleFilter;

    @TabFindBy(dataTbTestId = "select-filter-siteRole")
    private SingleSelectDropdownWidget m_siteRoleFilter;

    public FilterPanel(WebElement root)
    {
        super(root);
    }

    public FilterPanel search(String searchString)
    {
        // The carriage return submits the search, so no separate submit step is needed.
        m_searchTextBox.setTextWithCarriageReturn(searchString);
        return this;
    }

    public FilterPanel clearSearch()
    {
        m_searchTextBox.clearText();
        return this;
    }

    public FilterPanel clearAllFilters()
    {
        m_clearAllButton.clickButton();
        return this;
    }

    public FilterPanel filterMaxSiteRole(String siteRole)
    {
        // Matching goes by role name only, because entries may carry extra lines.
        ListWidget flyout = openSiteRoleFilter(m_maxSiteRoleFilter);
        String itemName = findItemTextBySiteRolePartialMatch(flyout, siteRole);
        flyout.selectItem(itemName);
        return this;
    }

    public FilterPanel filterSiteRole(String siteRole)
    {
        ListWidget flyout = openSiteRoleFilter(m_siteRoleFilter);
        String itemName = findItemTextBySiteRolePartialMatch(flyout, siteRole);
        // An empty string comes back when nothing matches, and that is passed to selection
        // unchanged.
        flyout.selectItem(itemName);
        return this;
    }

    public String getSiteRoleFilterEntryText(String siteRole)
    {
        ListWidget flyout = openSiteRoleFilter(m_siteRoleFilter);
        return findItemTextBySiteRolePartialMatch(flyout, siteRole);
    }

    public List<String> getSiteRoleFilterAllEntriesText()
    {
        ListWidget flyout = openSiteRoleFilter(m_siteRoleFilter);
        return flyout.getItemNames();
    }

    private ListWidget openSiteRoleFilter(SingleSelectDropdownWidget filter)
    {
        if (filter.isDropdownOpen())
        {
            filter.close();
        }

        ListWidget flyout = filter.open().waitForListToAppear();

        // Check to see if the first list entry has some trailing text instead of ending in a digit;
        // if it does, the list is not yet in its expected state, so reopen the filter.
        String firstItem = flyout.getItemNames().get(0);
        Character lastCharOfFirstItem = firstItem.charAt(firstItem.length() - 1);
        // Only one retry is made; the result of the second opening is not checked again.
        if (!Character.isDigit(lastCharOfFirstItem))
        {
            // the list items now have some trailing text, so open the filter a second time
            filter.close();
            flyout = filter.open().waitForListToAppear();
        }

        return flyout;
    }

    private String findItemTextBySiteRolePartialMatch(ListWidget flyout, String siteRole)
    {
        // certain roles will also have text appended
        // so we need to match only the role name to ensure we get the correct item

        List<String> allItems = flyout.getItemNames();
        for (int i = 0; i < allItems.size(); i++)
        {
            String itemText = allItems.get(i);
            // The role name is the text before the first newline; an entry without one is compared
            // whole.
            String firstPartOfItemText = itemText.split("\n")[0];
            // Exact, case-sensitive comparison against that first line.
            if (siteRole.equals(firstPartOfItemText))
                return itemText;
        }

        return "";
    }
}
