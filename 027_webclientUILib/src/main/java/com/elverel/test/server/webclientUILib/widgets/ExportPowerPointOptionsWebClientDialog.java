package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 *  Widget exposing state of the Export PowerPoint Options Dialog room when embedded inside of web client.
 *
 *  The difference between the webclient version and hybrid desktop version is that the hybrid desktop version of the
 *  dialog is embedded inside of Embedding Chrome and therefore does not include its own borders or close button that
 *  are part of the overall experience.
 *
 *  This widget is the expected experience on the web client and thus include border and close button functionality.
 */
public class ExportPowerPointOptionsWebClientDialog extends ExportPowerPointOptionsDialog<ExportPowerPointOptionsWebClientDialog> {

    private static final String DIALOG_NAME = "export-powerpoint-dialog";
    private final static By S_LOCATOR = TabBy.dataTbTestId("export-powerpoint-dialog-Dialog-Floater");
    @TabFindBy(dataTbTestId = "export-powerpoint-dialog-Dialog-CloseButton")
    private WebElement m_closeButton;

    public ExportPowerPointOptionsWebClientDialog() {
        super(S_LOCATOR);
    }

    public void close()
    {
        clickOrTap(m_closeButton);
        waitForDialogToDisappear();
    }

    /**
     * Export can take a long time, so this waits up to 120 seconds for the viz to load.
     */
    public void export()
    {
        clickExport();
        CommonVizContainer.waitForVizToLoad(120);
    }

}
