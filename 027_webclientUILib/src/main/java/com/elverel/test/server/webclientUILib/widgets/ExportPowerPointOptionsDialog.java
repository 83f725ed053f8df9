/*
 * Generic base for the PowerPoint export dialog page objects. The self type T lets every chained
 * call return the concrete subclass, and each subclass supplies its own root locator. Include
 * options are chosen by data-item-value attribute. Current view waits for the thumbnail picker to
 * hide, and the dashboard and workbook options wait for it to show. Close and export stay
 * protected so that each subclass exposes only the actions its variant supports.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Widget exposing state of the Export PowerPoint Options Dialog room
 */
public class ExportPowerPointOptionsDialog<T extends ExportPowerPointOptionsDialog> extends Control {

    @TabFindBy(dataTbTestId = "sheet-picker-include-dropdown")
    private SingleSelectDropdownWidget m_sheetPickerDropdown;
    @TabFindBy(dataTbTestId = "sheet-picker-select-all-Button")
    private ButtonWidget m_selectAllButton;
    @TabFindBy(dataTbTestId = "sheet-picker-clear-all-Button")
    private ButtonWidget m_clearAllButton;
    @TabFindBy(dataTbTestId = "thumbnail-picker-list")
    private ExportThumbnailPickerWidget m_thumbnailPicker;
    @TabFindBy(dataTbTestId = "export-powerpoint-export-Button")
    private ButtonWidget m_exportButton;
    @TabFindBy(dataTbTestId = "export-powerpoint-dialog-Dialog-CloseButton")
    private ButtonWidget m_closeButton;

    /**
     * Each dataItemValue must equal the data-item-value attribute of the matching dropdown item,
     * because selection looks items up by that attribute rather than by the visible text.
     */
    public enum IncludeOptions
    {
        CURRENT_VIEW("current-view"),
        SHEETS_FROM_DASHBOARD("from-dashboard"),
        SHEETS_FROM_WORKBOOK("from-workbook");

        public final String dataItemValue;

        private IncludeOptions(String dataItemValue)
        {
            this.dataItemValue = dataItemValue;
        }

        public String toValue() {
            return dataItemValue;
        }
    }

    public ExportPowerPointOptionsDialog(By locator) {
        super(locator);
    }

    /**
     * Control is passed to visibilityOf, so it is itself a WebElement. The wait polls the dialog
     * root for up to 10 seconds.
     */
    public T waitForDialogToAppear() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);

        wait.until(ExpectedConditions.visibilityOf(this));

        // Unchecked cast; it is correct only when the subclass declares itself as T, as both
        // concrete dialogs do.
        return (T)this;
    }

    /**
     * Polls the negation of isDialogBodyDisplayed for up to 10 seconds.
     */
    public T waitForDialogToDisappear() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        ExpectedCondition<Boolean> condition = d -> !isDialogBodyDisplayed();

        wait.until(condition);

        return (T)this;
    }

    public boolean isDialogBodyDisplayed() {
        return isElementDisplayed(this);
    }

    protected void clickClose()
    {
        m_closeButton.clickButton();
    }

    protected void clickExport()
    {
        m_exportButton.clickButton();
    }

    public T clickSelectAllButton() {
        m_selectAllButton.clickButton();
        return (T)this;
    }

    /**
     * The current view option exports no sheet list, so success means the thumbnail picker
     * disappears within 5 seconds.
     */
    public T selectCurrentView() {
        m_sheetPickerDropdown.open()
            .selectItemByDataItemValueAttribute(IncludeOptions.CURRENT_VIEW.toValue());

        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(d -> (!isElementDisplayed(m_thumbnailPicker)));
        return (T)this;
    }

    /**
     * Waits for up to 5 seconds until the thumbnail picker is displayed before returning.
     */
    public T selectIncludeSheetsFromDashboard() {
        m_sheetPickerDropdown.open()
                .selectItemByDataItemValueAttribute(IncludeOptions.SHEETS_FROM_DASHBOARD.toValue());

        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(d -> (isElementDisplayed(m_thumbnailPicker)));
        return (T)this;
    }

    public T selectIncludeSheetsFromWorkbook() {
        m_sheetPickerDropdown.open()
                .selectItemByDataItemValueAttribute(IncludeOptions.SHEETS_FROM_WORKBOOK.toValue());

        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(d -> (isElementDisplayed(m_thumbnailPicker)));
        return (T)this;
    }

    public int getNumThumbnails() {
        return m_thumbnailPicker.getNumThumbnails();
    }

    /**
     * sheetName must equal a thumbnail's visible text exactly; otherwise the picker throws a
     * RuntimeException naming the sheet.
     */
    public T selectThumbnail(String sheetName) {
        m_thumbnailPicker.selectThumbnail(sheetName);
        return (T)this;
    }

    public boolean isThumbnailSelected(int index) {
        return m_thumbnailPicker.isThumbnailSelected(index);
    }

    /**
     * A missing name gives indexOf -1. List.get(-1) then throws IndexOutOfBoundsException, which
     * the picker rethrows as a RuntimeException, so the method never returns false for an unknown
     * sheet.
     */
    public boolean isThumbnailSelected(String sheetName) {
        return m_thumbnailPicker.isThumbnailSelected(sheetName);
    }

    public List<String> getThumbnailSheetNames() {
        return m_thumbnailPicker.getThumbnailSheetNames();
    }

    /**
     * Keyboard path into the include dropdown: space opens it, and the item list is returned once
     * it appears.
     */
    public ListWidget spaceToOpenDropdown() {
        return m_sheetPickerDropdown.spaceToOpen().waitForListToAppear();
    }

    public boolean isFocusOnCloseButton() {
        return m_closeButton.isFocusOnButton();
    }

    public boolean isFocusOnExportButton() {
        return m_exportButton.isFocusOnButton();
    }

    public boolean isFocusOnSheetPickerDropdown() {
        return m_sheetPickerDropdown.isFocusOnDropdown();
    }

    public boolean isFocusOnThumbnailItem(int index) {
        return m_thumbnailPicker.isFocusOnThumbnailItem(index);
    }

    public boolean isFocusOnSelectAllButton() {
        return m_selectAllButton.isFocusOnButton();
    }

    public boolean isFocusOnClearAllButton() {
        return m_clearAllButton.isFocusOnButton();
    }

}
