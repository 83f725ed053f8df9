/*
 * Drives the Subscriptions page selection popup: one button opens it, and two items inside it
 * select all rows or clear the selection. Each click waits for pending Axios requests to finish,
 * then waits up to one second for the popup content to show or vanish. openSelectionMenu must be
 * called while the popup is closed, before selectAll or clearSelection, since those click items
 * inside the popup.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SubscriptionsSelectionMenu extends VizportalPageObjectBase {

    @TabFindBy(tbTestId = "selection-menu-button")
    private WebElement m_selectionMenuButton;

    @CustomByAnyTestId("tb-select-all-Button")
    private WebElement m_selectAll;

    @CustomByAnyTestId("tb-deselect-all-Button")
    private WebElement m_clearSelection;

    /**
     * Binds the annotated fields through the custom locator factory against the current driver.
     */
    public SubscriptionsSelectionMenu() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    private void waitUntilMenuAppears() {
        // The timeout is one second, so a slow popup makes until throw a TimeoutException.
        WebDriverWait wait = new WebDriverWait(getDriver(), 1L);
        wait.until(ExpectedConditions.visibilityOfElementLocated(By.className("tb-popup-menu-content")));
    }

    private void waitUntilMenuDisappears() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 1L);
        wait.until(ExpectedConditions.invisibilityOfElementLocated(By.className("tb-popup-menu-content")));
    }

    /**
     * Opens Selection Menu of Subscriptions page
     *
     * @return Selection Menu of Subscriptions page
     */
    public SubscriptionsSelectionMenu openSelectionMenu() {
        // If the select-all item resolves, the popup counts as open and an IllegalStateException
        // is thrown, even if the item is hidden. Only a NoSuchElementException from the lookup
        // lets the open go ahead.
        try {
            m_selectAll.isDisplayed();
            throw new IllegalStateException("This function should not be called if menu is already displayed");
        } catch (NoSuchElementException e) {
            // the menu is already closed
        }

        click(m_selectionMenuButton);
        waitForAxiosRequestToFinish();
        waitUntilMenuAppears();
        return this;
    }

    /**
     * Click on "Select All" action in Selection Menu
     *
     * @return Select Menu
     */
    public SubscriptionsSelectionMenu selectAll() {
        click(m_selectAll);

        waitForAxiosRequestToFinish();
        // Waits for the popup to close so the next action does not hit a menu that is still on
        // screen.
        waitUntilMenuDisappears();

        return this;
    }

    /**
     * Click on "Clear Selection" action in Selection Menu
     *
     * @return Select Menu
     */
    public SubscriptionsSelectionMenu clearSelection() {
        click(m_clearSelection);

        waitForAxiosRequestToFinish();
        waitUntilMenuDisappears();

        return this;
    }
}
