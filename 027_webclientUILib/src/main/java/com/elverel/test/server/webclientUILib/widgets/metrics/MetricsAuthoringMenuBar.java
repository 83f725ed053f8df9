/*
 * Drives the metrics authoring menu bar in UI tests. It reuses the shared authoring menu bar
 * behavior and supplies its own save dialog title. Its exit helper walks the close flow: click
 * exit, accept the confirmation, then wait for the metric save dialog.
 */
package com.elverel.test.server.webclientUILib.widgets.metrics;

import com.elverel.test.server.webclientUILib.widgets.AuthoringMenuBarBase;
import com.elverel.test.server.webclientUILib.widgets.ConfirmationDialog;

import org.openqa.selenium.By;

public class MetricsAuthoringMenuBar extends AuthoringMenuBarBase {
    @SuppressWarnings("FieldCanBeLocal")
    static final By S_LOCATOR = By.className("tabAuthMenuBar");
    private static final String SAVE_ON_CLOSE_DIALOG_TITLE = "Save Metric";

    public MetricsAuthoringMenuBar() {
        super(S_LOCATOR);
    }
    public MetricsAuthoringMenuBar(By locator) { super(locator); }

    @Override
    protected String getSaveWorkbookDialogTitle() {
        return SAVE_ON_CLOSE_DIALOG_TITLE;
    }

    public SaveMetricDialogBox exitConfirmAndGetSaveDialog() {
        clickExit();
        // The confirmation has to be accepted before the save dialog is awaited.
        new ConfirmationDialog().waitForDialogToAppear().clickConfirm();
        return (SaveMetricDialogBox) new SaveMetricDialogBox().waitForDialogToAppear();
    }
}
