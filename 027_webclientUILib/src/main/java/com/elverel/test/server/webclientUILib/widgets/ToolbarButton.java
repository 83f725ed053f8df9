/*
 * Wraps a toolbar button element, judging whether it is enabled by its CSS class and exposing its
 * test id attribute.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A generic Toolbar button
 * 
 * 
 */
public class ToolbarButton extends Control
{

    public final static String S_LOCATOR = "tabToolbarButton";
    private final static String DISABLED_CLASS = "disabled";

    public ToolbarButton(WebElement element)
    {
        super(element);
    }

    /**
     * Waits for the element to load, then waits up to five seconds for it to be visible; a
     * TimeoutException ends the call if it never shows. It reports enabled when the element lacks
     * the disabled class, not from the DOM enabled state.
     */
    @Override
    public boolean isEnabled()
    {
        waitForElementToLoad(this);
        new WebDriverWait(getDriver(), 5).until(ExpectedConditions.visibilityOf(this));
        return !PageObjectUtilities.hasClass(this, DISABLED_CLASS);
    }

    /**
     * Retrieve this button's white-list test ID
     * 
     * @return The button's test ID
     */
    public String getButtonTestId()
    {
        return getAttribute("data-tb-test-id");
    }
}
