package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DsdWarningDialog extends DialogBox {
    @FindBy(className = "tabNotificationClose")
    private WebElement m_exitButton;

    @FindBy(className = "tabDSDWarningNotification")
    private WebElement m_dsdMessage;

    public boolean isVisible() {
        try {
            // A missing element counts as not visible instead of failing.
            return m_dsdMessage.isDisplayed();
        } catch (NoSuchElementException ex) {
            return false;
        }
    }

    public boolean visibleAfterDismisal() {
        // Waits up to 10 seconds for the message to leave the DOM; a timeout is ignored and the
        // current visibility decides the result.
        FluentWait<WebDriver> wait = (FluentWait<WebDriver>) new WebDriverWait(WebDriverInstance.getDriver(), 10);
        
        try {
            wait.until(ExpectedConditions.stalenessOf(m_dsdMessage));
        } catch (WebDriverException ex){
            //If it still visible after 10 seconds then the dsd warning is displayed still
        }
        
        return isVisible();
    }
    
    public boolean visibleAfterAppearance() {
        FluentWait<WebDriver> wait = (FluentWait<WebDriver>) new WebDriverWait(WebDriverInstance.getDriver(), 10);
        
        try {
            // A timeout is ignored; after up to 10 seconds the current visibility is returned.
            wait.until(ExpectedConditions.visibilityOf(m_dsdMessage));
        } catch (WebDriverException ex){
            //If it still not visible after 10 seconds then the dsd warning is not displayed 
        }
        
        return isVisible();
    }

    public void clickExit() {
        clickButton(m_exitButton);

        // Waits up to 5 seconds for the message to leave the DOM; if it stays, this returns
        // normally without reporting it.
        FluentWait<WebDriver> wait = (FluentWait<WebDriver>) new WebDriverWait(WebDriverInstance.getDriver(), 5);
        
        try {
            wait.until(ExpectedConditions.stalenessOf(m_dsdMessage));
        } catch (WebDriverException ex){
            //If it still visible after 5 seconds then either error changed or exit is not working
        }
    }
}
