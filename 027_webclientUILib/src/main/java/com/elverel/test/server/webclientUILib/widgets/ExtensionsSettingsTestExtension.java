/*
 * Operates a settings test extension that has four buttons to initialize, save, erase and verify
 * settings, and two fields that show test values. The buttons are triggered by sending the Enter
 * key to the element rather than by a mouse click. No wait follows, so reading a value right after
 * pressing a button may return the old text.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class ExtensionsSettingsTestExtension extends Control {
    private static final By S_LOCATOR = By.id("extensions-settings-test-extension");

    @FindBy(id = "init")
    protected WebElement m_initializeButton;

    @FindBy(id = "save-settings")
    protected WebElement m_saveSettingsButton;

    @FindBy(id = "erase-settings")
    protected WebElement m_eraseSettingsButton;

    @FindBy(id = "verify-settings")
    protected WebElement m_verifySettingsButton;

    @FindBy(id = "settings-test-value-1")
    protected WebElement m_settingsTestValue1;

    @FindBy(id = "settings-test-value-2")
    protected WebElement m_settingsTestValue2;

    public ExtensionsSettingsTestExtension() {
        super(S_LOCATOR);
    }

    /**
     * Keyboard activation: sendKeys gives the button focus, then presses Enter on it.
     */
    public void clickInitialize() {
        m_initializeButton.sendKeys(Keys.RETURN);
    }

    public void clickSaveSettings() {
        m_saveSettingsButton.sendKeys(Keys.RETURN);
    }
  
    public void clickEraseSettings() {
        m_eraseSettingsButton.sendKeys(Keys.RETURN);
    }
    
    public void clickVerifySettings() {
        m_verifySettingsButton.sendKeys(Keys.RETURN);
    }
    
    public String getSettingsTestValue1() {
        return m_settingsTestValue1.getText();
    }
    
    public String getSettingsTestValue2() {
        return m_settingsTestValue2.getText();
    }
}
