package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.FilteringListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectFilteringDropdownWidget;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Edit Data Source Filters dialog. Besides adding filters, it also allows:
 * 1. Editing of filters
 * 2. Removing of filters
 */

public class EditDataSourceFiltersDialog extends DialogWidget
{
    public static final String DIALOG_NAME = "datasource-filter-dialog-id";
    /**
     * Public so other code can locate the OK button by the same test ID.
     */
    public static final String OK_BUTTON_SELECTOR = "datasource-filter-ok-button-Button"; // OK button test ID
    public static final String EDIT_BUTTON_SELECTOR = "edit-filter-button-Button";
    public static final String REMOVE_BUTTON_SELECTOR = "remove-filter-button-Button";

    @TabFindBy (dataTbTestId = "add-filter-button")
    private SingleSelectFilteringDropdownWidget m_addFilterButton;

    @TabFindBy (dataTbTestId = EDIT_BUTTON_SELECTOR)
    private ButtonWidget m_editButton;

    @TabFindBy (dataTbTestId = REMOVE_BUTTON_SELECTOR)
    private ButtonWidget m_removeButton;

    @TabFindBy (dataTbTestId = "datasource-filter-cancel-button-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy (dataTbTestId = OK_BUTTON_SELECTOR)
    private ButtonWidget m_okButton;

    @FindBy (className = "tb-react-data-grid")
    private EditDataSourceFilterDialogGrid m_dialogDataGrid;

    public EditDataSourceFiltersDialog()
    {
        super();
    }

    public EditDataSourceFiltersDialog(String dialogName)
    {
        super(dialogName);
    }

    /**
     * Adds a quantitative filter via the command panel
     * It will return the {@link QuantitativeFilterDialog}
     */
    public QuantitativeFilterDialog addQuantitativeMeasureFilter(String fieldName)
    {
        // The quantitative dialog is built after the viz settles, so the returned dialog reflects
        // the field just added.
        selectFieldFromAddDropdown(fieldName);
        CommonVizContainer.waitForVizToLoad();
        return new QuantitativeFilterDialog(QuantitativeFilterDialog.FilteringType.MEASURE);
    }

    /**
     * Searches through the field(name) dropdown to find the given field
     */
    public FilteringListWidget searchForField(String fieldName)
    {
        PageObjectUtilities.waitForElementClickable(m_addFilterButton);
        FilteringListWidget filteringList = m_addFilterButton.open();
        // The returned list already has the search applied to it.
        return filteringList.search(fieldName);
    }
    
    /**
     * Searches through the field(name) dropdown to find and select the field
     */
    public boolean selectFieldFromAddDropdown(String fieldName)
    {
        // The search runs twice, once inside searchForField and once here; items are then matched
        // by exact, case-sensitive name.
        FilteringListWidget filteringList = searchForField(fieldName).search(fieldName);
       
        // find the matching field
        List<String> items = filteringList.getItemNames();
        for (String item: items)
        {
            if (item.equals(fieldName))
            {
               filteringList.selectItem(fieldName);

               return true;
            }
        }
       
        // No selection was made; the dropdown may still be open.
        return false; // not found
    }

    /**
     * Is "edit" button enabled
     */
    public boolean isEditButtonEnabled()
    {
        return m_editButton.isEnabled();
    }

    /**
     * Is "remove" button enabled
     */
    public boolean isRemoveButtonEnabled()
    {
        return m_removeButton.isEnabled();
    }
    /**
     * Selects the row that represents the given ID (fieldname)
     */
    public EditDataSourceFiltersDialog selectRow(String fieldName)
    {
        // getGridRow returns null for an unknown field name, so an unknown name fails here with a
        // NullPointerException.
        EditDataSourceFilterDialogGridRow row = getFilterGrid().getGridRow(fieldName);

        row.select();
        return this;
    }

    /**
     * Wait until the edit and remove button become clickable
     */
    public void waitUntilEditAndRemoveClickable()
    {
        PageObjectUtilities.waitForElementClickable(m_editButton);
        PageObjectUtilities.waitForElementClickable(m_removeButton);
    }

    /**
     * Selects edit button
     */
    public QuantitativeFilterDialog clickEditForQuantitativeFilter()
    {
        PageObjectUtilities.waitForElementClickable(m_editButton);
        m_editButton.clickButton();
        // Edit always builds a MEASURE-typed dialog, because this class keeps no fields specific
        // to a filtering type; date edits can use getFilterDialogForFilterEdit instead.
        QuantitativeFilterDialog dialog = new QuantitativeFilterDialog(QuantitativeFilterDialog.FilteringType.MEASURE); // class does not have type specific fields
        dialog.waitForDialogToAppear();
        return dialog;
    }

    /**
     * Clicks "remove" button and wait until the selected row disappears (data grid)
     */
    public EditDataSourceFiltersDialog clickRemove()
    {
        PageObjectUtilities.waitForElementClickable(m_removeButton);
        // The count is taken before the click, so the wait below expects exactly one fewer
        // populated row, for example 3 rows before and 2 after.
        int initialCount = getFilterGrid().getRows().size();
        m_removeButton.clickButton();
        // wait until the row is gone or timeout (5 secs)
        new WebDriverWait(getDriver(), 5).pollingEvery(Duration.ofMillis(500))
           .until(driver -> getFilterGrid().getRows().size() == initialCount - 1);
        return this;
    }

    /**
     * Returns data grid, containing selected filters
     */
    public EditDataSourceFilterDialogGrid getFilterGrid()
    {
        return m_dialogDataGrid;
    }

    /**
     * Clicks on OK button
     */
    public void clickOk()
    {
        PageObjectUtilities.waitForElementClickable(m_okButton);
        m_okButton.clickButton();
        // Returns only after the dialog has closed.
        waitForDialogToDisappear();
    }
}
