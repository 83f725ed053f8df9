/*
 * Metric save dialog that reuses the workbook save dialog but clicks its save button directly.
 */
package com.elverel.test.server.webclientUILib.widgets.metrics;

import com.elverel.test.server.webclientUILib.widgets.SaveWorkbookDialogBox;

public class SaveMetricDialogBox extends SaveWorkbookDialogBox {

    @Override
    public void clickSave() {
        clickOrTap(getSaveButton());
    }

}
