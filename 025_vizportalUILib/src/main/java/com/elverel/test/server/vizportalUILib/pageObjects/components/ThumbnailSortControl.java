package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

/**
 * Represents Thumbnail Sort By page object
 */
public class ThumbnailSortControl extends PageObjectBase {
    // ng repeater for sort by menu items
    private static final String MENU_ITEM_BY_REPEATER = "item in items";

    @CustomByTbTestId("sort-direction")
    private WebElement m_sortByDirectionIcon;

    @CustomByTbTestId("thumbnail-sort")
    private WebElement m_sortByButton;

    /**
     * Constructor. Elements are located from the driver.
     * @param context search context
     */
    public ThumbnailSortControl(SearchContext context) {
        // The context argument is ignored; elements are located from the whole driver.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Checks sort by direction button is displayed
     * @return true if sort by direction button shown; false otherwise
     */
    public boolean isSortByDirectionDisplayed() {
        return m_sortByDirectionIcon.isDisplayed();
    }

    /**
     * Checks sort by button is displayed
     * @return true if sort by button shown; false otherwise
     */
    public boolean isSortByButtonDisplayed() {
        return m_sortByButton.isDisplayed();
    }

    /**
     * Gets sort by button value
     * @return sort by button value
     */
    public String sortByButtonValue() {
        return m_sortByButton.getText();
    }

    /**
     * Gets sort by option names
     * @return sort option names as a list
     */
    public List<String> getSortByOptionNames() {
        // Opens the menu, reads the options, then toggles again to close it, so the page stays as
        // it was.
        PopupMenuControl popup = new PopupMenuControl(m_sortByButton);
        popup.togglePopupMenu();
        List<String> optionNames = new ArrayList<String>();
        List<WebElement> options =
            popup.getPopupMenu().findElements(m_ng.repeater(MENU_ITEM_BY_REPEATER));
        for (WebElement option : options) {
            optionNames.add(option.getText());
        }
        popup.togglePopupMenu();
        return optionNames;
    }

    /**
     * Sorts view by ascending order of column name
     * @param columnName column name to sort
     * e.g. Project, Owner etc.
     */
    public void sortByColumnNameAscending(String columnName) {
        // For example, "Size" becomes "Size (Small–Large)".
        selectOptionName(columnName + " " + getSortByDirection(columnName)[0]);
    }

    /**
     * Sorts view by descending order of column name
     * @param columnName column name to sort
     * e.g. Project, Owner etc.
     */
    public void sortByColumnNameDescending(String columnName) {
        selectOptionName(columnName + " " + getSortByDirection(columnName)[1]);
    }

    /**
     * Selects sort by option by name
     * e.g. Name (A-Z) or Name (Z-A) from sort dropdown
     * @param optionName option name to be selected
     */
    private void selectOptionName(String optionName) {
        PopupMenuControl popup = new PopupMenuControl(m_sortByButton);
        popup.selectOptionByName(optionName);
        waitForAngularRequestToFinish();
    }

    /**
     * Gets string for ascension/descending sort
     * @param sortByColumn sort by column name
     * @return sort direction in String format
     */
    private String[] getSortByDirection(String sortByColumn) {
        boolean equals = false;
        String[] resultsArray = {"(A\u2013Z)", "(Z\u2013A)"};

        // Name, Project, Workbook and Owner keep the default alphabetic labels.
        equals = StringConstants.ContentPageColumns.NAME.getString().equals(sortByColumn)
            || StringConstants.ContentPageColumns.PROJECT.getString().equals(sortByColumn)
            || StringConstants.ContentPageColumns.WORKBOOK.getString().equals(sortByColumn)
            || StringConstants.ContentPageColumns.OWNER.getString().equals(sortByColumn);
        if (equals) {
                //do nothing
        } else {
            equals = StringConstants.ContentPageColumns.SHEETS.getString().equals(sortByColumn)
              || StringConstants.ContentPageColumns.DATA_SOURCES.getString().equals(sortByColumn)
              || StringConstants.ContentPageColumns.WORKBOOKS.getString().equals(sortByColumn)
              || StringConstants.ContentPageColumns.VIEWS.getString().equals(sortByColumn);
            if (equals) {
                resultsArray = new String[]{"(Least\u2013Most)", "(Most\u2013Least)"};
            } else if (StringConstants.ContentPageColumns.SIZE.getString().equals(sortByColumn)) {
                resultsArray =  new String[]{"(Small\u2013Large)", "(Large\u2013Small)"};
            } else if (StringConstants.ContentPageColumns.UPDATED.getString().equals(sortByColumn)
              || StringConstants.ContentPageColumns.CREATED.getString().equals(sortByColumn)) {
                resultsArray =   new String[]{"(Old\u2013New)", "(New\u2013Old)"};
            } else if (StringConstants.ContentPageColumns.SHEET.getString().equals(sortByColumn)) {
                resultsArray =  new String[]{"(First\u2013Last)", "(Last\u2013First)"};
            } else {
                // Any column not listed here has no known sort labels, so this fails at once
                // rather than searching the menu for a missing option.
                throw new IllegalArgumentException("Invalid column name!");
            }
        }

        return resultsArray;
    }
}
