/*
 * Page object for the mark size popup. It binds the popup content and registers it as the popup
 * root. The constructor then blocks until the popup is visible, so a constructed instance is
 * already on screen.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

public class SizePicker extends UberPopup {

    @FindBy(className = "tabAuthMarkSizePickerContent")
    private WebElement m_sizePopup;

    public SizePicker() {
        PageFactory.initElements(getDriver(), this);
        initUberPopup(m_sizePopup);

        // FluentWait.until throws TimeoutException if the popup never becomes visible, so
        // construction fails rather than returning a hidden popup.
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject();
        wait.until(ExpectedConditions.visibilityOf(getPopup()));
    }
}
