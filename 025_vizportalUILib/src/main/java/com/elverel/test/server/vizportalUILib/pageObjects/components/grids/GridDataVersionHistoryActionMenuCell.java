package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VersionHistoryActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

/**
 * Represents a grid cell that does not support clicking and has an action menu.
 */
public class GridDataVersionHistoryActionMenuCell extends GridCell {

    private static final String NOT_IMPLEMENTED = "Clicking on this cell yields a new menu, use the getActionMenu() method instead of click()";
    /**
     * The null assertion runs only after super(cell) has already received the argument.
     */
    GridDataVersionHistoryActionMenuCell(WebElement cell) {
        super(cell);
        Assert.assertNotNull("cell must not be null", cell);
    }

    /**
     * overrides click action to prevent using this method
     */
    @Override
    public void click() {
        // All three click entry points throw, so callers have to use getActionMenu() or
        // actionMenuExists() instead.
        throw new NotImplementedException (NOT_IMPLEMENTED);
    }

    /**
     * overrides click(VizportalPageBase targetPage) to prevent using this method
     * @param targetPage
     */
    @Override
    public void click(final VizportalPageBase<?> targetPage) {
        throw new NotImplementedException (NOT_IMPLEMENTED);
    }

    /**
     *  overrides clickAndWait(final VizportalPageBase<?> currentPage) to prevent using this method
     * @param currentPage
     */
    @Override
    public void clickAndWait(final VizportalPageBase<?> currentPage) {
        throw new NotImplementedException (NOT_IMPLEMENTED);
    }

    /**
     *  determines if a popup menu exists within the action menu;
     *  an opened menu is closed again before returning
     * @return true if the popup exists/ false otherwise
     */
    public boolean actionMenuExists () {

        boolean exists = false;
        super.click();
        waitForAxiosRequestToFinish();

        // Popup items are searched for across the whole driver, not within the cell, so a menu
        // already open elsewhere also counts.
        List<WebElement> popupItems= this.getDriver().findElements(By.className("tb-popup-menu-item"));
        if (popupItems != null && popupItems.size() > 0) {
            exists = true;
            super.click();
            waitForAxiosRequestToFinish();
        }

        return exists;
    }

    /**
     * gets the action menu element of this file
     *
     * @return VersionHistoryActionMenu
     * @throws NoSuchElementException
     */
    public VersionHistoryActionMenu getActionMenu() throws NoSuchElementException {

        // The existence check opens and then closes the menu, so the menu has to be opened once
        // more below.
        if (!this.actionMenuExists()){
            throw new NoSuchElementException("Action menu is not present");
        }

        super.click();
        waitForAxiosRequestToFinish();

        // Checked again because the menu is reopened after being closed, and it may not appear
        // this time.
        List<WebElement> popupItems= this.getDriver().findElements(By.className("tb-popup-menu-item"));

        if (popupItems == null || popupItems.size() == 0){
            throw new NoSuchElementException ("Action menu is not present");
        }

        return new VersionHistoryActionMenu(m_cell);
    }

}
