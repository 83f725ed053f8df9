/*
 * Sort dialog page object built on HybridSortDialog. It supplies the sort-by, field and
 * aggregation dropdowns found by test ids. Each change runs inside a wait for the server's
 * sortDialogSort command, followed by a wait for the viz to reload. Setters compare the current
 * value case-insensitively and do nothing when it already matches, so no command wait starts for a
 * no-op. Every method returns this for chaining.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.SortCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectFilteringDropdownWidget;

/**
 * A representation of the Sort dialog and its operations.
 *
 */
public class SortDialog extends HybridSortDialog<SortDialog> {
    /**
     * Passed to the HybridSortDialog constructor as this dialog's name.
     */
    private static final String DIALOG_NAME = "SortDialog";

    @TabFindBy(dataTbTestId = "SortBy")
    SingleSelectDropdownWidget m_sortBy;

    @TabFindBy(dataTbTestId = "SortField")
    SingleSelectFilteringDropdownWidget m_sortField;

    @TabFindBy(dataTbTestId = "SortAggregation")
    SingleSelectDropdownWidget m_sortAggregation;

    @Override
    protected SingleSelectFilteringDropdownWidget getSortFieldButton() {
        return m_sortField;
    }

    @Override
    protected SingleSelectDropdownWidget getSortByButton() {
        return m_sortBy;
    }

    @Override
    protected SingleSelectDropdownWidget getSortAggregationButton() {
        return m_sortAggregation;
    }

    /**
     * Package-private, so the dialog is only created from this package.
     */
    SortDialog() {
        super(DIALOG_NAME);
    }

    public SortDialog setSortField(String sortField) {
        // Comparison ignores case. For example, a current field of "Region" with a request for
        // "region" skips the selection and both waits.
        if (!getSortField().equalsIgnoreCase(sortField)) {
            // The field list is a filtering list (FilteringListWidget), unlike the other
            // dropdowns here.
            ServerCommandWrapper.runActionAndWaitForCommand(() -> m_sortField.open().selectItem(sortField), SortCommands.sortDialogSort);
            CommonVizContainer.waitForVizToLoad();
        }
        return this;
    }

    /**
     * Example usage: Automation.getVizPad().waitForSheet("StabilityTestSorter-Sheet1").openSortDialog("Region").setSortOrder(SortOrderOptions.DESC).okay();
     * @param sortOrder the sort order to select
     * @return SortDialog
     */
    @Override
    public SortDialog setSortOrder(SortOrderOptions sortOrder) {
        // m_sortOrder is inherited. Unlike the other dropdowns here, selectItem is called on it
        // directly without open() first.
        if (!getSortOrder().equalsIgnoreCase(sortOrder.toString())) {
            ServerCommandWrapper.runActionAndWaitForCommand(() -> m_sortOrder.selectItem(sortOrder.toString()), SortCommands.sortDialogSort);
            CommonVizContainer.waitForVizToLoad();
        }
        return this;
    }

    /**
     * Example usage: Automation.getVizPad().waitForSheet("Orders").openSortDialog("Segment").setSortBy(SortByOptions.Alphabetic).okay();
     * @param sortByValue the sort by option to select
     */
    public SortDialog setSortBy(SortByOptions sortByValue) {
        // The enum's toString() is both the value compared against the current selection and the
        // item text selected.
        if (!getSortBy().equalsIgnoreCase(sortByValue.toString())) {
            ServerCommandWrapper.runActionAndWaitForCommand(() -> m_sortBy.open().selectItem(sortByValue.toString()), SortCommands.sortDialogSort);
            CommonVizContainer.waitForVizToLoad();
        }
        return this;
    }

    public SortDialog setSortAggregation(String sortAggregation) {
        // Delegates to the unconditional setter only when the value actually differs.
        if (!getSortAggregation().equalsIgnoreCase(sortAggregation)) {
            setSortAggregationEvenIfAlreadySet(sortAggregation);
        }
        return this;
    }

    public SortDialog setSortAggregationEvenIfAlreadySet(String sortAggregation) {
        // No equality check here, so the selection and both waits always happen, even when the
        // value is already chosen.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_sortAggregation.open().selectItem(sortAggregation), SortCommands.sortDialogSort);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Reset the 'Sort by' and 'Sort order' dropdowns selection values back to default values.
     *
     * @return SortDialog
     */
    @Override
    public SortDialog clearSort() {
        // Runs the base reset inside the command wait, so the call returns only after the server
        // has processed the sort.
        ServerCommandWrapper.runActionAndWaitForCommand(super::clearSort, SortCommands.sortDialogSort);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    @Override
    public SortDialog toggleSortFilters() {
        // Same wrapping as clearSort: the base toggle runs inside the sortDialogSort wait, then
        // the viz reload wait follows.
        ServerCommandWrapper.runActionAndWaitForCommand(super::toggleSortFilters, SortCommands.sortDialogSort);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    @Override
    protected SortDialog selectAndClickMoveButton(ButtonWidget button, String... fieldNames) {
        // Field selection happens outside the command wait; only the move-button click is tied to
        // the sortDialogSort command.
        selectFields(fieldNames);
        ServerCommandWrapper.runActionAndWaitForCommand(button::clickButton, SortCommands.sortDialogSort);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
}
