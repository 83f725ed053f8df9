package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

/**
 * Represents ExportCrosstabOptionsWebClientDialog object
 */
public class ExportCrosstabOptionsWebClientDialog extends ExportCrosstabOptionsDialog<ExportCrosstabOptionsWebClientDialog> {

    private static final String DIALOG_NAME = "export-crosstab-options-dialog-Dialog-BodyWrapper";

    /**
     * Constructs an Export Crosstab Options Dialog object
     */
    public ExportCrosstabOptionsWebClientDialog() {
        super(DIALOG_NAME);
    }

    /**
     * Click the export button
     *
     * @return
     */
    public ExportCrosstabOptionsWebClientDialog export() {
        // The wait afterwards allows up to 30 seconds for the viz to finish rendering or be
        // cancelled after export.
        clickExport();

        // Wait for the viz to render or be cancelled
        CommonVizContainer.waitForVizToLoad(30L);
        return this;
    }
}
