/*
 * Models the download dialog, whose six download buttons are found by test id, and gives enabled
 * and focus checks for them. Each click method presses one button, usually waits for the
 * visualization to load, and returns the page object for what opens next. That is a follow-up
 * options dialog waited on until visible, a data view, or this same dialog after an image
 * download. The data and workbook buttons each have two click methods that press the same button
 * but model different resulting dialogs, so the caller picks the one that matches the page under
 * test.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

public class DownloadDialog extends DialogWidget {
    /**
     * Public, unlike the other test ids, so code outside this class can locate the crosstab
     * button.
     */
    public static final String CROSSTAB_BUTTON_TEST_ID = "DownloadCrosstab-Button";

    private static final String IMAGE_BUTTON_TEST_ID = "DownloadImage-Button";

    private static final String DATA_BUTTON_TEST_ID = "DownloadData-Button";

    private static final String PDF_BUTTON_TEST_ID = "DownloadPdf-Button";

    private static final String POWERPOINT_BUTTON_TEST_ID = "DownloadPowerPoint-Button";

    private static final String WORKBOOK_BUTTON_TEST_ID = "DownloadWorkbook-Button";

    @TabFindBy(dataTbTestId = IMAGE_BUTTON_TEST_ID)
    private ButtonWidget m_imageButton;

    @TabFindBy(dataTbTestId = DATA_BUTTON_TEST_ID)
    private ButtonWidget m_dataButton;

    @TabFindBy(dataTbTestId = CROSSTAB_BUTTON_TEST_ID)
    private ButtonWidget m_crosstabButton;

    @TabFindBy(dataTbTestId = PDF_BUTTON_TEST_ID)
    private ButtonWidget m_pdfButton;

    @TabFindBy(dataTbTestId = POWERPOINT_BUTTON_TEST_ID)
    private ButtonWidget m_powerPointButton;

    @TabFindBy(dataTbTestId = WORKBOOK_BUTTON_TEST_ID)
    private ButtonWidget m_tableauWorkbookButton;

    /**
     * Initializes the download dialog.
     */
    public DownloadDialog() {
        super("DownloadDialog");
    }

    public boolean isDownloadImageEnabled() {
        return m_imageButton.isEnabled();
    }

    public boolean isDownloadDataEnabled() {
        return m_dataButton.isEnabled();

    }

    public boolean isDownloadPdfEnabled() {
        return m_pdfButton.isEnabled();
    }

    public boolean isDownloadPowerPointEnabled() {
        return m_powerPointButton.isEnabled();
    }

    public boolean isDownloadWorkbookEnabled() {
        return m_tableauWorkbookButton.isEnabled();
    }

    public DownloadDialog clickDownloadImage() {
        // The image button is clicked through a JavaScript click event rather than the widget's
        // own click. The load wait that follows gets an explicit argument of 30 instead of the
        // default.
        clickViaJavaScriptClickEvent(m_imageButton);
        CommonVizContainer.waitForVizToLoad(30);
        return this;
    }
    

    public ViewData clickDownloadData() {
        m_dataButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
        return new ViewData();
    }

    /**
     * Presses the same button as clickDownloadData; only the returned page object differs.
     */
    public ViewDataHybridDialog clickDownloadDataHybrid() {
        m_dataButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
        return new ViewDataHybridDialog();
    }

    public ExportCrosstabOptionsWebClientDialog clickDownloadCrosstab() {
        m_crosstabButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
        return new ExportCrosstabOptionsWebClientDialog().waitForDialogToAppear();
    }

    public ExportPdfOptionsDialog clickDownloadPdf() {
        m_pdfButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
        // The cast narrows the result of waitForDialogToAppear to the PDF options dialog type.
        return (ExportPdfOptionsDialog) new ExportPdfOptionsDialog().waitForDialogToAppear();
    }

    public ExportPowerPointOptionsWebClientDialog clickDownloadPowerPoint() {
        // There is no visualization load wait here; the method goes straight to waiting for the
        // options dialog to appear.
        m_powerPointButton.clickButton();
        return new ExportPowerPointOptionsWebClientDialog().waitForDialogToAppear();
    }

    public DownloadTableauWorkbookDialog clickDownloadTableauWorkbook() {
        m_tableauWorkbookButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
        return (DownloadTableauWorkbookDialog) new DownloadTableauWorkbookDialog().waitForDialogToAppear();
    }

    /**
     * Makes the same click as clickDownloadTableauWorkbook but returns the other workbook dialog
     * model.
     */
    public HifiDownloadTableauWorkbookDialog clickDownloadTableauWorkbookHifi() {
        m_tableauWorkbookButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
        return (HifiDownloadTableauWorkbookDialog) new HifiDownloadTableauWorkbookDialog().waitForDialogToAppear();
    }

    /**
     * Each focus check asks its own button widget whether that button currently holds focus.
     */
    public boolean isFocusOnImageButton() {
        return m_imageButton.isFocusOnButton();

    }

    public boolean isFocusOnDataButton() {
        return m_dataButton.isFocusOnButton();

    }

    public boolean isFocusOnCrosstabButton() {
        return m_crosstabButton.isFocusOnButton();

    }

    public boolean isFocusOnPdfButton() {
        return m_pdfButton.isFocusOnButton();

    }

    public boolean isFocusOnPowerPointButton() {
        return m_powerPointButton.isFocusOnButton();

    }

    public boolean isFocusOnTableauWorkbookButton() {
        return m_tableauWorkbookButton.isFocusOnButton();

    }

}
