/*
 * Base for side formatting panes rooted at the formatting-side-pane element, giving subclasses the
 * pane root, its header and its close button. The visibility check and close both use a one-second
 * WebDriverWait. Each turns a timeout or missing element into false rather than an exception.
 */
package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.widgets.RightViewArea;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Root element is ".formatting-side-pane"
 */
public abstract class FormattingPane extends RightViewArea {
    private static final String PANE_CSS_CLASS = "formatting-side-pane";
    private static final String HEADER_CSS_CLASS = "header";
    /**
     * Produces ".formatting-side-pane .header", the header scoped inside the pane, which is
     * exposed as HEADER_SELECTOR for outside callers.
     */
    private static final String HEADER_SELECTOR_STRING = String.format(".%s .%s", PANE_CSS_CLASS, HEADER_CSS_CLASS);

    public static final By HEADER_SELECTOR = By.cssSelector(HEADER_SELECTOR_STRING);

    @FindBy(className = PANE_CSS_CLASS)
    protected WebElement m_formatAuthPane;

    @TabFindBy(dataTbTestId = "formattingPane-close-Button")
    protected ButtonWidget m_closeButton;

    /**
     * This field is bound by the bare header class, not by the pane-scoped HEADER_SELECTOR.
     */
    @FindBy(className = HEADER_CSS_CLASS)
    protected WebElement m_header;

    public boolean isFormattingPaneVisible() {
        // The 1 is the timeout in seconds.
        final WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        try{
            wait.until(ExpectedConditions.visibilityOf(m_formatAuthPane));
        }
        catch(TimeoutException|NoSuchElementException e){
            return false;
        }
        return true;
    }

    public void closeUberByClickingHeader() {
        clickOrTap(m_header);
    }

    /**
     * Returns true only if the pane becomes invisible within one second of the click. False means
     * the pane may still be open.
     */
    public boolean close() {
        final WebDriverWait wait = new WebDriverWait(getDriver(), 1);

        // The wait object is created before the click, but its one-second timeout only runs once
        // until is called.
        clickOrTap(m_closeButton);

        try{
            wait.until(ExpectedConditions.invisibilityOf(m_formatAuthPane));
        }
        catch(TimeoutException|NoSuchElementException e){
            return false;
        }
        return true;
    }

    public String getPaneTitle() { return m_header.getText(); }
}
