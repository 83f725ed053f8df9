package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents export crosstab options dialog
 */
public abstract class ExportCrosstabOptionsDialog<T extends ExportCrosstabOptionsDialog> extends DialogWidget {
    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-crosstab-options-dialog")
    private RadioGroupWidget m_radioButtonGroup;

    @TabFindBy(dataTbTestId = "thumbnail-picker-list")
    private ExportThumbnailPickerWidget m_thumbnailPicker;

    @TabFindBy(dataTbTestId = "export-crosstab-export-Button")
    private ButtonWidget m_exportButton;

    /**
     * These labels must match the visible radio button text exactly, since items are selected and
     * checked for focus by label.
     */
    private static final String M_RADIO_BUTTON_LABEL_CSV = "CSV";
    private static final String M_RADIO_BUTTON_LABEL_EXCEL = "Excel";

    public ExportCrosstabOptionsDialog(String locatorString) {
        super(locatorString);
    }


    @Override
    @SuppressWarnings("unchecked")
    public T waitForDialogToAppear() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Waits up to 10 seconds for the dialog itself to become visible, then returns it as the
        // subclass type.
        wait.until(ExpectedConditions.visibilityOf(this));
        return (T) this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T waitForDialogToDisappear() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Disappearance is judged by the dialog body not being displayed, polled for up to 10
        // seconds.
        ExpectedCondition < Boolean > condition = (WebDriver d) -> !isDialogBodyDisplayed();
        wait.until(condition);
        return (T) this;
    }

    /**
     * Returns whether the dialog body is displayed
     *
     * @return
     */
    public boolean isDialogBodyDisplayed() {
        return isElementDisplayed(this);
    }

    /**
     * Click the export button
     */
    protected void clickExport() {
        m_exportButton.clickButton();
    }

    /**
     * Return the number of export thumbnails/pages
     *
     * @return
     */
    public int getNumThumbnails() {
        return m_thumbnailPicker.getNumThumbnails();
    }

    /**
     * Return whether the specified export thumbnail is selected
     *
     * @param index 0-based index
     * @return
     */
    public boolean isThumbnailSelected(int index) {
        // Index is 0-based and is passed straight to the thumbnail picker.
        return m_thumbnailPicker.isThumbnailSelected(index);
    }
    
    /**
     * Return whether the specified export thumbnail in focus
     *
     * @param index 0-based index
     * @return
     */
    public boolean isFocusOnThumbnail(int index) {
        return m_thumbnailPicker.isFocusOnThumbnailItem(index);
    }
    
    /**
     * @return whether export button is in focus
     */
    public boolean isFocusOnExportButton() {
        return m_exportButton.isFocusOnButton();
    }
    
    /**
     * @return whether CSV radio button is in focus
     */
    public boolean isFocusOnCSVRadioButton() {
        return m_radioButtonGroup.isFocusOnItem(M_RADIO_BUTTON_LABEL_CSV);
    }
    
    /**
     * @return whether Excel radio button is in focus
     */
    public boolean isFocusOnExcelRadioButton() {
        return m_radioButtonGroup.isFocusOnItem(M_RADIO_BUTTON_LABEL_EXCEL);
    }

    @SuppressWarnings("unchecked")
    public T selectCSV() {
        m_radioButtonGroup.selectItem(M_RADIO_BUTTON_LABEL_CSV);
        return (T) this;
    }
    
    @SuppressWarnings("unchecked")
    public T selectExcel() {
        m_radioButtonGroup.selectItem(M_RADIO_BUTTON_LABEL_EXCEL);
        return (T) this;
    }

}
