/*
 * Wraps the map services dialog, located by its class name, and exposes one action: clicking the
 * add-service button. That click does not wait for any following dialog to appear.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Dialog containing hybrid map services
 */
public class HybridMapServicesDialog extends DialogWidget {
    private static final By S_LOCATOR = By.className("map-services-dialog");

    @TabFindBy(dataTbTestId = "add-service-button-Button")
    private WebElement m_btnAdd;

    /*
     * Constructor used to differentiate from Dialog Widget
     */
    public HybridMapServicesDialog() {
        super(S_LOCATOR);
    }

    public void clickAdd() {
        clickOrTap(m_btnAdd);
    }
}
