/*
 * Page object for the PDF export dialog. Each @TabFindBy field binds a sub-widget by its test id,
 * and the public methods drive those widgets and report keyboard focus. Choosing an include option
 * or pressing Select All blocks until the thumbnail picker reflects the change. Export waits for
 * the loading pane to go away and for the export button to become clickable, clicks it, then waits
 * on the server commands. All query methods delegate directly to the bound widgets.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ExportPdfOptionsDialog extends DialogWidget {

    private static final String S_DIALOG_NAME = "export-pdf-dialog";
    @TabFindBy(dataTbTestId = "export-pdf-export-Button")
    private ButtonWidget m_exportButton;
    @TabFindBy(dataTbTestId = "PdfDialogScalingDropdown")
    private SingleSelectDropdownWidget m_scalingDropdown;
    @TabFindBy(dataTbTestId = "PdfDialogPaperSizeDropdown")
    private SingleSelectDropdownWidget m_paperSizeDropdown;
    @TabFindBy(dataTbTestId = "PdfDialogOrientationDropdown")
    private SingleSelectDropdownWidget m_orientationDropdown;
    @TabFindBy(dataTbTestId = "sheet-picker-include-dropdown")
    private SingleSelectDropdownWidget m_includeDropdown;
    @TabFindBy(dataTbTestId = "sheet-picker-select-all-Button")
    private ButtonWidget m_selectAllButton;
    @TabFindBy(dataTbTestId = "sheet-picker-clear-all-Button")
    private ButtonWidget m_clearAllButton;
    @TabFindBy(dataTbTestId = "thumbnail-picker-list")
    private ExportThumbnailPickerWidget m_thumbnailPicker;

    // Loading pane that covers the viz; it must be gone before the export button is clicked
    private By m_glassPane = By.id("loadingGlassPane");

    /**
     * Labels of the include dropdown items; toString returns the localized display text, and that
     * text is what selectItem matches against.
     */
    public static enum IncludeDropdownMenuItem
    {
        SHEETS_IN_DASHBOARD(StringConstants.ExportPdfDialog.SHEETS_FROM_DASHBOARD),
        SHEETS_IN_WORKBOOK(StringConstants.ExportPdfDialog.SHEETS_FROM_WORKBOOK);

        private String m_value;

        IncludeDropdownMenuItem(String value)
        {
            this.m_value = value;
        }

        public String toString()
        {
            return m_value;
        }
    };

    public ExportPdfOptionsDialog()
    {
        super("export-pdf-dialog");
    }

    /**
     * Fails fast with IllegalStateException when the Select All button is hidden, which happens
     * when the include dropdown is not listing individual sheets.
     */
    public ExportPdfOptionsDialog clickSelectAll()
    {
        if (!m_selectAllButton.isDisplayed())
        {
            throw new IllegalStateException("Select All is only an option when including specific sheets");
        }
        m_selectAllButton.clickButton();
        // Selecting every sheet reloads the viz, so the thumbnail state is read only after loading
        // ends.
        CommonVizContainer.waitForVizToLoad();

        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        // The first thumbnail stands in for the whole selection; on an empty picker, index 0 makes
        // the picker throw a RuntimeException instead of returning false.
        ExpectedCondition<Boolean> thumbnailSelected = d -> isThumbnailSelected(0);

        // Polls for up to 5 seconds and throws Selenium's TimeoutException if the thumbnail never
        // reports aria-selected true.
        wait.until(thumbnailSelected);
        return this;
    }

    /**
     * The two waits share one 10-second budget per condition. The glass pane must be gone first,
     * or the click would land on the pane instead of the button.
     */
    public void clickExportButton()
    {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.invisibilityOfElementLocated(m_glassPane));
        wait.until(ExpectedConditions.elementToBeClickable(m_exportButton));
        // The move-then-click is passed as a callback together with the exportPdfServer command,
        // so the wrapper runs the click and waits on that command.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> new Actions(getDriver())
                    .moveToElement(m_exportButton)
                    .click()
                    .build()
                    .perform(),
            VizqlserverCommands.exportPdfServer);
        // Afterwards waits for any remaining server commands, so the caller returns only when the
        // export round trip has settled.
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public boolean isFocusOnIncludeDropdown()
    {
        return m_includeDropdown.isFocusOnDropdown();
    }

    /**
     * Opens the dropdown with the space key, as a keyboard user would, and returns the item list
     * once it has appeared.
     */
    public ListWidget spaceToOpenIncludeDropdown()
    {
        return m_includeDropdown.spaceToOpen().waitForListToAppear();
    }

    /**
     * Blocks for up to 5 seconds until the thumbnail picker is displayed, so later thumbnail
     * queries see a populated list.
     */
    public ExportPdfOptionsDialog includeSheetsFromDashboard()
    {
        m_includeDropdown.open()
                         .selectItem(IncludeDropdownMenuItem.SHEETS_IN_DASHBOARD.toString());

        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        ExpectedCondition<Boolean> thumbnailsVisible = d -> areThumbnailsDisplayed();

        wait.until(thumbnailsVisible);
        return this;
    }

    /**
     * Same sequence as the dashboard option, but with the workbook item selected.
     */
    public ExportPdfOptionsDialog includeSheetsFromWorkbook()
    {
        m_includeDropdown.open()
                         .selectItem(IncludeDropdownMenuItem.SHEETS_IN_WORKBOOK.toString());

        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        ExpectedCondition<Boolean> thumbnailsVisible = d -> areThumbnailsDisplayed();

        wait.until(thumbnailsVisible);
        return this;
    }

    public int getNumberOfThumbnails()
    {
        return m_thumbnailPicker.getNumThumbnails();
    }

    /**
     * itemNumber is a zero-based position in the picker's thumbnail list; an out-of-range value
     * throws a RuntimeException naming the index.
     */
    public boolean isThumbnailSelected(int itemNumber)
    {
        return m_thumbnailPicker.isThumbnailSelected(itemNumber);
    }

    public boolean isFocusOnThumbnail(int itemNumber)
    {
        return m_thumbnailPicker.isFocusOnThumbnailItem(itemNumber);
    }

    public boolean isFocusOnSelectAllThumbnailsButton()
    {
        return m_selectAllButton.isFocusOnButton();
    }

    public boolean isFocusOnClearAllThumbnailsButton()
    {
        return m_clearAllButton.isFocusOnButton();
    }

    public boolean isFocusOnScalingDropdown()
    {
        return m_scalingDropdown.isFocusOnDropdown();
    }

    public boolean isFocusOnPaperSizeDropdown()
    {
        return m_paperSizeDropdown.isFocusOnDropdown();
    }

    public boolean isFocusOnOrientationDropdown()
    {
        return m_orientationDropdown.isFocusOnDropdown();
    }

    public boolean isFocusOnExportButton()
    {
        return m_exportButton.isFocusOnButton();
    }

    /**
     * Used only as the polling condition for the include-option waits.
     */
    private boolean areThumbnailsDisplayed()
    {
        return m_thumbnailPicker.isDisplayed();
    }
}
