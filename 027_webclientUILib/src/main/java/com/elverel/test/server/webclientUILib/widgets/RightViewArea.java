/*
 * Base control for the right-hand pane, located by the tabRightPane class, with a short check of
 * whether the pane is visible.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public abstract class RightViewArea<T> extends Control {
    static final By S_LOCATOR = By.className("tabRightPane");

    public RightViewArea() {
        super(S_LOCATOR);
    }

    /**
     * Whether right pane is open.
     *
     * @return visibility of right pane.
     */
    public boolean isRightPaneVisible() {
        // Waits at most one second; a timeout or a missing pane both count as not visible, so the
        // method returns false instead of throwing.
        WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        try {
            wait.until(ExpectedConditions.visibilityOf(this.getWrappedElement()));
            return true;
        } catch (TimeoutException | NoSuchElementException e) {
            return false;
        }
    }
}
