/*
 * Page object for one comment in the commenting panel, found by the locator it is built with. Two
 * checks report whether the timestamp or the thumbnail is shown, and they treat a missing or stale
 * element as not shown. Each click method first waits up to 10 seconds for its target to become
 * clickable. The panel deletes a comment by calling clickHeader, clickDeleteIcon and
 * clickDeleteButton in that order.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class Comment extends Control
{
    @TabFindBy(className="commenting-content-header")
    private WebElement m_header;

    @TabFindBy(className="commenting-created-at")
    private WebElement m_timestamp;

    @TabFindBy(dataTbTestId="delete-button-Button")
    private ButtonWidget m_deleteIcon;

    @TabFindBy(dataTbTestId="comment-delete-banner-delete-Button")
    private ButtonWidget m_deleteButton;

    @TabFindBy(className="commenting-comment-thumbnail")
    private WebElement m_thumbnail;

    public Comment(By locator)
    {
        super(locator);
    }

    /**
     * Whether the {@code commenting-created-at} element is rendered.
     */
    public boolean isTimestampRendered()
    {
        // A comment that is absent or has been re-rendered gives false here rather than an
        // exception, so a wait can poll this until the timestamp shows.
        try
        {
            return m_timestamp.isDisplayed();
        }
        catch (NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    /**
     * Whether the {@code commenting-comment-thumbnail} wrapper element is rendered.
     */
    public boolean isThumbnailRendered()
    {
        try
        {
            return m_thumbnail.isDisplayed();
        }
        catch (NoSuchElementException | StaleElementReferenceException e)
        {
            return false;
        }
    }

    public void clickHeader()
    {
        waitForElementToBeClickable(m_header);
        clickOrTap(m_header);
    }

    public void clickDeleteIcon()
    {
        waitForElementToBeClickable(m_deleteIcon);
        m_deleteIcon.clickButton();
    }

    public void clickDeleteButton()
    {
        waitForElementToBeClickable(m_deleteButton);
        m_deleteButton.clickButton();
    }

    private void waitForElementToBeClickable(WebElement element)
    {
        // The timeout is 10 seconds. The refreshed wrapper counts a StaleElementReferenceException
        // as not yet clickable, so the poll keeps trying after the element is re-rendered instead
        // of failing at once.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.refreshed(ExpectedConditions.elementToBeClickable(element)));
    }
}
