/*
 * Page object for the tooltip shown over an analytics line, exposing its command buttons and its
 * text. The constructor is package-private, so instances come from AnalyticsLine, which waits for
 * the tooltip before returning it. Edit and set-value clicks wait up to 10 seconds for the dialog
 * they open to become visible before returning it, while the computation menu and format clicks
 * return without waiting.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AnalyticsLineUbertip extends Ubertip {

    @FindBy(className = "tabComboBoxButton")
    private WebElement m_ubertipComputation;

    @FindBy(className = "tab-commandubertip_ShowReferenceLineConstantValueEditor")
    private WebElement m_ubertipSetvalue;

    @FindBy(className = "tab-commandubertip_ShowReferenceLineEditor")
    private WebElement m_ubertipCommandEdit;

    @FindBy(className = "tab-commandubertip_OpenFormattingSidePane")
    private WebElement m_ubertipCommandFormat;

    @FindBy(className = "tab-commandubertip_RemoveRefLine")
    private WebElement m_ubertipCommandRemove;

    AnalyticsLineUbertip() {}

    /*
     * Method does not differentiate different analytics objects ubertip
     */
    public <T extends Control> T clickEdit(Class<T> cls) {
        // The dialog class is chosen by the caller; getPlatformSpecificWidget resolves it, and the
        // wait below keeps the caller from acting on it before it shows.
        clickOrTap(m_ubertipCommandEdit);
        /*
         * Wait for dialog specified in 'cls' to load, return it as a driver object specified in class
         */
        T dialog = PageObjectUtilities.getPlatformSpecificWidget(cls);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(dialog));
        return dialog;
    }

    public UbertipComputationContextMenu clickComputationMenu() {
        clickOrTap(m_ubertipComputation);
        // Returns the menu object at once without waiting for the menu to become visible.
        return new UbertipComputationContextMenu();
    }

    public void clickFormatButton() {
        clickOrTap(m_ubertipCommandFormat);
    }

    public ReferenceLineConstantValueEditor clickSetValue() {
        clickOrTap(m_ubertipSetvalue);
        // Waits for the constant value editor in the same way clickEdit waits for its dialog.
        ReferenceLineConstantValueEditor constantValueEditor = ReferenceLineConstantValueEditor.getInstance();
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(constantValueEditor));
        return constantValueEditor;
    }

    /*
     * Right now this method is not specific for refLines, rather any analytics objects
     */
    public String getReferenceLineUbertipText() {
        return getInnerText();
    }
}
