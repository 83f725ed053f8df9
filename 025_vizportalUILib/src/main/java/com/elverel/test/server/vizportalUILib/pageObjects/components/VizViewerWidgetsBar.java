/*
 * Wraps the viewer's widget bar. It can toggle device layout preview and open the favorites
 * dropdown. Both actions switch to the root document before acting.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Viewer widgets of the viewer
 */
public class VizViewerWidgetsBar extends VizportalPageObjectBase {

    @TabFindBy(dataTbTestId = "toggle-device-preview-mode-Button")
    private WebElement m_previewDeviceLayoutsButton;

    @TabFindBy(dataTbTestId = "favorites-menu")
    private WebElement m_favoritesButton;

    @TabFindBy(dataTbTestId = "favorites-menu-list")
    private WebElement m_favoritesList;

    /**
     * Construct the viewer widgets menu
     */
    public VizViewerWidgetsBar() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Click the preview device layouts button
     */
    public void clickPreviewDeviceLayouts() {
        // Perform the click on the root document
        getDriver().switchTo().defaultContent();
        clickOrTap(m_previewDeviceLayoutsButton);
    }

    public void openFavoritesDropdown() {
        switchToDefaultContent();
        // The wait skips NoSuchElementException, so a button not yet rendered is retried rather
        // than failing at once.
        FluentWait<WebDriver> wait = PageObjectUtilities.getHighResolutionWaitObject().ignoring(NoSuchElementException.class);
        wait.until(ExpectedConditions.elementToBeClickable(m_favoritesButton));
        clickOrTap(m_favoritesButton);
        // This waits for the favorites list to become visible, so callers can pick an entry as
        // soon as the method returns.
        wait.until(ExpectedConditions.visibilityOf(m_favoritesList));
    }
}
