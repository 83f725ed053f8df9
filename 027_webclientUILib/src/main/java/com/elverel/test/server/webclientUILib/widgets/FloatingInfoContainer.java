/*
 * Page object for a floating info container, found by its test id, whose only action clicks the
 * container's close button.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;

public class FloatingInfoContainer extends Control
{
    /**
     * Static locator, so every instance points at the same container element.
     */
    static final By S_LOCATOR = TabBy.dataTbTestId("tabAuthFloatingInfoTestId");
    
    public FloatingInfoContainer()
    {
        super(S_LOCATOR);
    }
    
    @TabFindBy(dataTbTestId = "tabAuthFloatingInfoCloseContainer-Button")
    private ButtonWidget m_closeButton;

    public void close()
    {
        m_closeButton.clickButton();
    }
}
