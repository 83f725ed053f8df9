package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Help tooltip shown for a calculation function, found by its class name.
 */
public class CalcFunctionTooltip extends Control
{
    // Locators
    private static final By S_LOCATOR = By.className("tabCalcFunctionHelp");

    @FindBy(className = "tab-tooltipContent")
    private WebElement m_tooltipContent;

    public CalcFunctionTooltip()
    {
        super(S_LOCATOR);
    }

    /**
     * Returns the raw text from the tooltip panel
     * 
     * @return String with the entire tooltip contents
     */
    public String getTooltipContent()
    {
        return m_tooltipContent.getText();
    }

    /**
     * Waits for the tooltip to disappear
     * 
     * @return the tooltip object
     */
    public CalcFunctionTooltip waitForInvisible()
    {
        // Times out after 10 seconds if the tooltip remains displayed.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> !isElementDisplayed());
        return this;
    }

    /**
     * Waits for the tooltip to appear
     * 
     * @return the tooltip object
     */
    public CalcFunctionTooltip waitForVisible()
    {
        // Times out after 10 seconds if the tooltip never shows.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> isElementDisplayed());
        return this;
    }
}
