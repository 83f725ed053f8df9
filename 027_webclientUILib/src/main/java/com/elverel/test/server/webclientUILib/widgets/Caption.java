/*
 * Page object for the caption box, found by its class name. The waits and the context-menu action
 * all check isVisible first, and the context-menu path waits for server commands before it returns
 * a menu.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for the caption box
 *
 */
public class Caption extends Control {
    private static final By S_LOCATOR = By.className("tab-tvCaption");

    public Caption() {
        super(S_LOCATOR);
    }

    /**
     * Polls isVisible for up to 10 seconds and then times out with the message "Could not find
     * Caption"; returns this so calls can be chained.
     */
    public Caption waitForCaptionToBeVisible() {
        (new WebDriverWait(getDriver(), 10))
            .withMessage("Could not find Caption").until(new ExpectedCondition<Boolean>() {
                @Override
                public Boolean apply(WebDriver webDriver) {
                    return isVisible();
                }
            });
        return this;
    }

    /**
     * Does the same as the visible wait but succeeds once isVisible turns false.
     */
    public Caption waitForCaptionToBeInvisible() {
        (new WebDriverWait(getDriver(), 10))
            .withMessage("Caption is visible").until(new ExpectedCondition<Boolean>() {
                @Override
                public Boolean apply(WebDriver webDriver) {
                    return !isVisible();
                }
            });
        return this;
    }

    /**
     * Return whether the caption is visible
     * @return true if the caption is displayed
     */
    public boolean isVisible() {
        return isElementDisplayed(this);
    }

    /**
     * Returns null if the caption is not displayed. Otherwise it waits for the caption to be
     * clickable, right-clicks it and waits for server commands before it builds the ContextMenu.
     */
    public ContextMenu getContextMenu() {
        if (isVisible()) { // In case it was removed before this
            WebDriverWait wait = new WebDriverWait(getDriver(), 10);
            wait.until(ExpectedConditions.elementToBeClickable(this));
            Actions builder = new Actions(getDriver());
            builder.contextClick(this)
                   .build()
                   .perform();
            ServerCommandWrapper.waitForCommandsToComplete();
            return new ContextMenu();
        }
        return null;
    }

    /**
     *  Get the given css formatting value for the caption text
     * @return the css value as a string.
     */
    public String getFormatting(TextZone.TextFormattingType formatting) {
        // Reads the first span nested in a span under the caption, using the enum constant's
        // toString as the CSS property name.
        By byStyle = By.cssSelector("span span");
        return findElement(byStyle).getCssValue(formatting.toString());
    }
}
