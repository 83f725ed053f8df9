/*
 * Clicks the three zone visibility buttons of a test extension, each found by id inside the
 * control located by its fixed id. Each method does a single click and returns straight away, so
 * any check of the resulting zone state has to do its own waiting.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class ExtensionsSetZoneVisibilityExtension extends Control {
    private static final By S_LOCATOR = By.id("extensions-set-zone-visibility");

    @FindBy(id = "hide-zone")
    protected WebElement m_hideZone;

    @FindBy(id = "show-zone")
    protected WebElement m_showZone;

    @FindBy(id = "show-and-hide-zone")
    protected WebElement m_showAndHideZone;

    public ExtensionsSetZoneVisibilityExtension() {
        super(S_LOCATOR);
    }

    public void clickHideZone() {
        m_hideZone.click();
    }

    public void clickShowZone() {
        m_showZone.click();
    }
    
    public void clickShowAndHideZone() {
        m_showAndHideZone.click();
    }
}
