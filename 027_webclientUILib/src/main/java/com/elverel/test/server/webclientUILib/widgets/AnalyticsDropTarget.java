/*
 * Wraps one analytics-pane drop location so that callers get it only after it has become visible.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A class to represent the analytics pane drop target
 */

class AnalyticsDropTarget extends DropTarget {
    AnalyticsDropTarget(By locator) {
        super(locator);
    }

    @Override
    public WebElement getDropTarget() {
        // Waits up to 10 seconds; if the target stays hidden, the wait throws instead of
        // returning.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(this));
        return this;
    }
}
