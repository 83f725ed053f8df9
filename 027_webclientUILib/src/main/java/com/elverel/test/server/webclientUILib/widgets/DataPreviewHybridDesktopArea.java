/*
 * Data preview area variant that finds its root by the "dataPreviewArea" test id when built
 * without a root, and otherwise wraps the given element.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class DataPreviewHybridDesktopArea extends DataPreviewArea
{
    private static final By LOCATOR = TabBy.dataTbTestId("dataPreviewArea");

    public DataPreviewHybridDesktopArea()
    {
        super(LOCATOR);
    }

    public DataPreviewHybridDesktopArea(WebElement root)
    {
        super(root);
    }
}
