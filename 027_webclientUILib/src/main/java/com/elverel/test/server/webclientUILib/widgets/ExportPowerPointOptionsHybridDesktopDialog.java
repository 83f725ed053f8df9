package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;

import org.openqa.selenium.By;

/**
 * Widget exposing state of the Export PowerPoint Options Dialog room when embedded inside of hybrid desktop.
 *
 * The difference between the webclient version and hybrid desktop version is that the hybrid desktop version of the
 * dialog is embedded inside of Embedding Chrome and therefore does not include its own borders or close button that
 * are part of the overall experience & functionality.
 *
 * as compared to the ExportPowerPointOptionsWebClientDialog which does have those items.
 */
public class ExportPowerPointOptionsHybridDesktopDialog extends ExportPowerPointOptionsDialog<ExportPowerPointOptionsHybridDesktopDialog> {

    private final static By S_LOCATOR = TabBy.dataTbTestId("export-powerpoint-dialog-Dialog-BodyWrapper");

    public ExportPowerPointOptionsHybridDesktopDialog()
    {
        super(S_LOCATOR);
    }

    /**
     * Returns right after the click, with no wait for the export to finish.
     */
    public void export()
    {
        clickExport();
    }
}
