package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/** Represents the shared versions of a piece of content that is visible to the user.
 * <em>Note: This refers to things like old views of a workbook, not pieces of content that have been directly
 * shared to a site user or group via, e.g., the details panel */
public class SharedVersionsPopup extends Control {
    private static final By DESCRIPTION = By.cssSelector("[data-tb-test-id='shared-type-description']");

    @TabFindBy(dataTbTestId = "shared-views-popup-title")
    private WebElement m_title;

    /**
     * Matches every element whose id starts with "shared-custom-view".
     */
    @TabFindBy(css = "[id^='shared-custom-view']")
    private List<WebElement> m_customViewShares;

    public SharedVersionsPopup() {
        super(By.id("shared-views-popup"));
    }

    /** Waits for the content to load */
    public SharedVersionsPopup waitForContentToLoad() {
        WebDriverWait webDriverWait = new WebDriverWait(getDriver(), 10);
        // Waits up to 10 seconds for the title to become visible, then returns this so calls can
        // be chained.
        webDriverWait.until(ExpectedConditions.visibilityOf(m_title));
        return this;
    }

    /** Returns the number of custom views that are visible to the user */
    public int getSharedCustomViewsCount() {
        return m_customViewShares.size();
    }

    /** Gets the description text of the topmost shared custom view */
    public String getDescriptionOfMostRecentCustomViewShare() {
        WebElement description = m_customViewShares.get(0).findElement(DESCRIPTION);
        // Scrolls the description into view before reading it, so its text is read while it is
        // shown on screen.
        PageObjectUtilities.scrollElementView(description);
        return description.getText();
    }
}
