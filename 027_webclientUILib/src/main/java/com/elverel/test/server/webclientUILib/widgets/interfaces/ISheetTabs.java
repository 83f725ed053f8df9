package com.elverel.test.server.webclientUILib.widgets.interfaces;

import com.elverel.test.server.webclientUILib.widgets.ContextMenu;
import com.elverel.test.server.webclientUILib.widgets.DataTab;
import com.elverel.test.server.webclientUILib.widgets.DataTabPublishedDataSource;
import com.elverel.test.server.webclientUILib.widgets.SheetTab;
import com.elverel.test.server.webclientUILib.widgets.SheetTabs;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Interface to define the functionality for working with sheet tabs on the tab bar
 */
public interface ISheetTabs
{
    /**
     * Each tab-type key is paired with the default name prefix below it; the trailing space in a
     * prefix is part of the generated name, e.g. "Sheet 3".
     */
    public static final String TAB_WORKSHEET = "tabWorksheet";
    public static final String DEFAULT_WORKSHEET = "Sheet ";

    public static final String TAB_DASHBOARD = "tabDashboard";
    public static final String DEFAULT_DASHBOARD = "Dashboard ";

    public static final String TAB_STORY = "tabStory";
    public static final String DEFAULT_STORY = "Story ";

    public String getActiveTab();

    public int getTabsCount();

    public int getWorksheetCount();

    public int getDashboardCount();

    public int getStoryCount();

    /*
     * Gets a possible duplicate tab name given a tab name.
     * First check if the given tab name has duplicates and get the max duplicate index.
     * Then check existing tabs for more duplicates and check if there are any duplicates with a higher index than the current one.
     * At the end return the name with the next index after the highest one.
     */
    public default String getNewDuplicateTabName(final String sheetName)
    {
        // By default the max dup index starts with 1, can be evaluated otherwise.
        int maxDupIndex = 1;
        // When the name has no "(n)" suffix, the whole name is the base, and the first duplicate
        // index is 2.
        String newDuplicateTabName = sheetName;

        if (hasDuplicateIndex(sheetName))
        {
            // For "Sales (2)" the base becomes "Sales" and the starting maximum is 2.
            maxDupIndex = getDuplicateIndex(sheetName);
            newDuplicateTabName = sheetName.substring(0, sheetName.lastIndexOf(" "));
        }

        //Find the max duplicate index
        for (final String sheetString : getTabsLabelList())
        {
            // Pattern.quote keeps regex characters in sheet names literal; only tabs named exactly
            // base plus " (digits)" count.
            if (sheetString.matches("^" + Pattern.quote(newDuplicateTabName) + " \\(\\d+\\)$"))
            {
                final int duplicateIndex = getDuplicateIndex(sheetString);
                if (duplicateIndex > maxDupIndex)
                {
                    maxDupIndex = duplicateIndex;
                }
            }
        }

        //Update the name of the new sheet based on the new duplicate index
        newDuplicateTabName = newDuplicateTabName + " (" + (maxDupIndex + 1) + ")";

        // For tabs "Sales" and "Sales (3)", the result is "Sales (4)".
        return newDuplicateTabName;
    }

    /*
     * Gets a new default sheet name
     */
    public default String getNewWorksheetDefaultName()
    {
        // The number is one past the highest of the type count and any existing default-named
        // index.
        return DEFAULT_WORKSHEET + getDefaultIndex(TAB_WORKSHEET);
    }

    /*
     * Gets a new default dashboard name
     */
    public default String getNewDashboardDefaultName()
    {
        return DEFAULT_DASHBOARD + getDefaultIndex(TAB_DASHBOARD);
    }
    
    /*
     * Gets a new default story name
     */
    public default String getNewStoryDefaultName()
    {
        return DEFAULT_STORY + getDefaultIndex(TAB_STORY);
    }

    public Set<String> getTabsLabelSet();

    public List<String> getTabsLabelList();

    public int getTabIndex(String tabLabel);

    public default boolean containsTab(String tabLabel)
    {
        // The match is exact and case-sensitive, using List.contains.
        return getTabsLabelList().contains(tabLabel);
    }

    public void addWorksheet();

    public void addDashboard();

    public void addStory();

    public SheetTabs deleteSheet(String sheetName);

    public SheetTabs renameSheet(String oldName, String newName);

    public String duplicateSheet(String sheetName);

    public void clickDataSourceTabExpectDisabled();

    public DataTab switchToDataSourceTab();

    public DataTabPublishedDataSource switchToPublishedDataSourceTab();

    public DataTab switchToDataSourceTab(boolean failIfDsTab);

    public DataTabPublishedDataSource switchToPublishedDataSourceTab(boolean failIfDsTab);

    public SheetTab getDraggableTabByName(String tabName);

    public boolean isDataSourceTabEnabled();

    public boolean isDataSourceTabDisplayed();

    public ContextMenu rightClickOn(String tabName);

    public boolean isContextMenuAvailable(String tabName);

    public void hoverOverSheetTab(String name);
    public void hoverOutSheetTab(String tabName);

    public SheetTabs clickOn(String tabName);

    public SheetTabs loadSheet(String sheetName);

    public DataTab loadDataTab();

    public DataTabPublishedDataSource loadDataTabPublishedDataSource();

    public boolean isTabDisplayed(String sheetName);

    public boolean isVisible();

    public boolean isTabMenuButtonVisible();

    public boolean isPreviousTabNavButtonVisibleAndEnabled();

    public boolean isNextTabNavButtonVisibleAndEnabled();

    public boolean areCreateButtonsVisible();

    public void clickPreviousTabNavButton();

    public void clickNextTabNavButton();

    public ContextMenu expandSheetTabNameMenu();

    public boolean isTabExceedMaxWidth(final String tabName);

    public void shiftSheetTabToLeftMost();

    /**
     * Reads n from a trailing "(n)", e.g. 12 from "Sales (12)"; the default is 1 when there is no
     * suffix. Integer.parseInt throws on values beyond int range.
     */
    public default int getDuplicateIndex(final String sheetName)
    {
        int dupIndex = 1;

        if (hasDuplicateIndex(sheetName))
        {
            final int indexStart = sheetName.lastIndexOf('(') + 1;
            // Stops before the closing parenthesis, which hasDuplicateIndex has confirmed is the
            // last character.
            final int indexEnd = sheetName.length() - 1;
            dupIndex = Integer.parseInt(sheetName.substring(indexStart, indexEnd));
        }

        return dupIndex;
    }

    public default boolean hasDuplicateIndex(final String sheetName)
    {
        /*
         * It's likely that the name of the sheet contains spaces, in this
         * particular case, the string needs to be split into an array and get
         * the last token since the last token will be the index
         */
        final String[] sheetNamesSplit = sheetName.split(" ");
        // split drops trailing empty strings, so a name ending in a space checks its last word; an
        // empty name gives the single token "".
        final String sheetNameTocheck = sheetNamesSplit[sheetNamesSplit.length - 1];

        // Regex for a 1 or more digits enclosed in parenthesis
        if (sheetNameTocheck.matches("^\\(\\d+\\)$"))
        {
            return true;
        }
        return false;
    }

    /**
     * Any key other than the dashboard or story keys falls back to the worksheet count and prefix.
     */
    public default int getDefaultIndex(final String sheetTabType)
    {
        // Starting from the count means the result is at least count + 1, even when no
        // default-named tab exists.
        int maxIndex = getWorksheetCount();
        String defaultSheetName = DEFAULT_WORKSHEET;

        if (TAB_DASHBOARD.equals(sheetTabType))
        {
            maxIndex = getDashboardCount();
            defaultSheetName = DEFAULT_DASHBOARD;
        }
        else if (TAB_STORY.equals(sheetTabType))
        {
            maxIndex = getStoryCount();
            defaultSheetName = DEFAULT_STORY;
        }

        for (final String sheetString : getTabsLabelList())
        {
            final String[] sheetNamesSplit = sheetString.split(" ");
            final String sheetNameTocheck = sheetNamesSplit[sheetNamesSplit.length - 1];

            // this checks that the sheet is a sheet type tableau added
            if (sheetString.matches("^" + defaultSheetName + "\\d+$"))
            {
                // The regex guarantees this token is all digits; very long digit runs would still
                // overflow parseInt.
                final int index = Integer.parseInt(sheetNameTocheck);
                if (index > maxIndex)
                {
                    maxIndex = index;
                }
            }
        }

        // Tabs "Sheet 1" and "Sheet 5" with a count of 2 give 6.
        return maxIndex + 1;
    }
}
