package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DataGridWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.FilteringListWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectFilteringDropdownWidget;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.FindBy;

/**
 * Dialog for the hybrid sort UI
 *
 */
public abstract class HybridSortDialog<T extends HybridSortDialog> extends DialogWidget {
    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-", matchType = CssMatchType.BEGINS_WITH)
    protected RadioGroupWidget m_sortOrder;
    /**
     * The grid is bound twice, as a generic DataGridWidget and as a SortDialogManualGrid, through
     * the same class locator.
     */
    @FindBy(className = "tb-react-data-grid")
    protected DataGridWidget m_dataGrid;

    @TabFindBy(dataTbTestId = "Up-Button")
    private ButtonWidget m_upButton;
    @TabFindBy(dataTbTestId = "Down-Button")
    private ButtonWidget m_downButton;
    @TabFindBy(dataTbTestId = "MoveToTop-Button")
    private ButtonWidget m_moveToTopButton;
    @TabFindBy(dataTbTestId = "MoveToBottom-Button")
    private ButtonWidget m_moveToBottomButton;
    @TabFindBy(dataTbTestId = "Clear-Button")
    private ButtonWidget m_clearButton;
    @FindBy(className = "tb-react-data-grid")
    private SortDialogManualGrid m_sortGrid;

    @TabFindBy(dataTbTestId = "Filter-Label")
    private CheckBoxWidget m_filtersCheckBox;

    /**
     * Sort type
     */
    public enum SortOrderOptions {
        ASCENDING("Ascending"),
        DESCENDING("Descending");

        private String m_name;
        SortOrderOptions(final String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * Sort by options
     */
    public enum SortByOptions {
        DATA_SOURCE_ORDER("Data source order"),
        ALPHABETIC("Alphabetic"),
        FIELD("Field"),
        MANUAL_SORT("Manual"),
        NESTED("Nested");

        private String m_name;
        SortByOptions(final String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    protected HybridSortDialog(final String dialogName) {
        super(dialogName);
    }

    protected HybridSortDialog(final By locator) {
        super(locator);
    }

    protected HybridSortDialog(final By locator, final WebDriver driver) {
        super(locator, driver);
    }

    /**
     * Gets the sort field button
     *
     * @return The sort field button
     */
    protected abstract SingleSelectFilteringDropdownWidget getSortFieldButton();

    /**
     * Gets the sort by button
     *
     * @return The sort by button
     */
    protected abstract SingleSelectDropdownWidget getSortByButton();

    /**
     * Gets the sort aggregation button
     *
     * @return The sort aggregation button
     */
    protected abstract SingleSelectDropdownWidget getSortAggregationButton();

    /**
     * Sets the sort order.
     *
     * @param order   The sort order to apply.
     * @return the dialog object on which this is called
     */
    public abstract T setSortOrder(SortOrderOptions order);

    /**
     * Gets the current value of sort order
     *
     * @return text for the selected sort order
     */
    public String getSortOrder() {
        return m_sortOrder.getSelectedButton().getLabel();
    }

    /**
     * Gets the sort by value
     *
     * @return The text of the current selection
     */
    public String getSortBy() {
        return getSortByButton().getCurrentItem();
    }

    /**
     * Gets the list of sort by options
     *
     * @return A list of the sort by options available
     */
    public List<String> getSortByOptions() {
        // Opens the dropdown to read the options, then closes it so the dialog is left as it was
        // found.
        final List<String> result = getSortByButton().open().getItemNames();
        getSortByButton().close();
        return result;
    }

    /**
     * Gets the sort field value
     *
     * @return the sort field's current value
     */
    public String getSortField() {
        return getSortFieldButton().getCurrentItem();
    }

    /**
     * Gets the results of performing a filtered search
     *
     * @param search term to search for
     * @return list of what matches the filter
     */
    public List<String> getFieldSearchResults(final String search) {
        // The search filters the list before the names are read, so only matches come back; the
        // dropdown is closed after.
        final List<String> items = getSortFieldButton().open()
                .search(search)
                .getItemNames();

        getSortFieldButton().close();
        return items;
    }

    /**
     * Gets the sort aggregation of a dialog
     *
     * @return sort aggregation value
     */
    public String getSortAggregation() {
        return getSortAggregationButton().getCurrentItem();
    }

    /**
     * Gets the sort aggregation menu options
     *
     * @return the list of aggregation options
     */
    public List<String> getSortAggregationOptions() {
        // Same open, read and close pattern as getSortByOptions.
        final List<String> result = getSortAggregationButton().open().getItemNames();
        getSortAggregationButton().close();
        return result;
    }

    /**
     * Gets the fields listed in the manual sort.
     *
     * @return the list of fields in manual order.
     */
    public List<String> getManualFieldValues() {
        // Row order is the current manual sort order.
        return m_sortGrid.getRowValues();
    }

    /**
     * Moves the specified fields by a single position up
     * (closer to the front of the list)
     *
     * As long as fields continue to be passed in the same order,
     * this method should produce accurate result.
     *
     * @param fieldNames fields to be moved
     * @return the dialog object on which this is called
     */
    public T moveUp(final String... fieldNames) {
        // Moving several fields at once depends on the order they are passed in, so keep that
        // order the same between calls.
        return selectAndClickMoveButton(m_upButton, fieldNames);
    }

    /**
     * Moves the specified fields by a single position down
     * (closer to the back of the list)
     *
     * As long as fields continue to be passed in the same order,
     * this method should produce accurate result.
     *
     * @param fieldNames fields to be moved
     * @return the dialog object on which this is called
     */
    public T moveDown(final String... fieldNames) {
        return selectAndClickMoveButton(m_downButton, fieldNames);
    }

    /**
     * Moves the specified fields to the top of the list
     *
     * @param fieldNames fields to be moved
     * @return the dialog object on which this is called
     */
    public T moveToTop(final String... fieldNames) {
        return selectAndClickMoveButton(m_moveToTopButton, fieldNames);
    }

    /**
     * Determines if the move to top button is enabled
     *
     * @return true if enabled else false
     */
    public boolean isMoveToTopEnabled() {
        return m_moveToTopButton.isEnabled();
    }

    /**
     * Determines if move to bottom button is enabled
     *
     * @return true if enabled else false
     */
    public boolean isMoveToBottomEnabled() {
        return m_moveToBottomButton.isEnabled();
    }

    /**
     * Moves the specified fields to the bottom of the list
     *
     * @param fieldNames fields to be moved
     * @return the dialog on which this is called
     */
    public T moveToBottom(final String... fieldNames) {
        return selectAndClickMoveButton(m_moveToBottomButton, fieldNames);
    }

    /**
     * Selects the given items in the manual sort grid
     * @param itemsToSelect All items selected
     * @return SortDialogManualGridRow containing selection Object
     */
    public SortDialogManualGridRow selectFields(final String... itemsToSelect) {
        return m_sortGrid.select(itemsToSelect);
    }

    /**
     * Determines if the given item is selected in the manual sort grid
     *
     * @param fieldName Name of item to check
     * @return true if selected else false
     */
    public boolean isFieldSelected(final  String fieldName) {
        return m_sortGrid.getManualFieldRow(fieldName).isSelected();
    }

    /**
     * Clicks the clear button to remove the current sort.
     *
     * @return the dialog object on which this is called
     */
    @SuppressWarnings("unchecked")
    public T clearSort() {
        // The unchecked cast is valid only when T is the runtime subclass, as the class's type
        // parameter intends.
        m_clearButton.clickButton();
        return (T) this;
    }

    /**
     * Clicks the mark sort filters checkbox
     *
     * @return the dialog object on which this is called
     */
    @SuppressWarnings("unchecked")
    public T toggleSortFilters() {
        m_filtersCheckBox.toggle();
        return (T) this;
    }

    /**
     * Gets the text for the mark sort filters checkbox
     *
     * @return text for the sort filters checkbox
     */
    public String getSortFilters() {
        return m_filtersCheckBox.getLabel();
    }

    /**
     * Determines if the dialog has a sort filters checkbox
     * That changes sort behavior
     *
     * @return whether the dialog has sort filters
     */
    public boolean hasSortFilters() {
        // Returns false when the checkbox is not displayed, so it can be used to detect dialogs
        // without the option.
        return m_filtersCheckBox.isElementDisplayed();
    }

    /**
     * Returns a {@link DropTarget} that will move a field into position before
     * the specified item
     *
     * @param name the item before which the field is dropped
     * @return a DropTarget Object with a location above the named field
     */
    public DropTarget dropTargetBefore(final String name) {
        final SortDialogManualGridRow newDropTarget = m_sortGrid.getManualFieldRow(name);
        // The offset of 1,1 puts the drop point just inside the top-left of the named row, which
        // places the field before it.
        return new DropTarget(newDropTarget, 1, 1);
    }

    /**
     * Subclasses select the fields, then click the given button; the selection rules differ by
     * dialog.
     */
    protected abstract T selectAndClickMoveButton(ButtonWidget button, String... fieldNames);
}
