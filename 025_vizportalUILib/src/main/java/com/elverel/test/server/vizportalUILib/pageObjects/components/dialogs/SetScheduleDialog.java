/*
 * Picks a schedule by typing its name into the filter box, clicking the item at list position one,
 * and confirming, then waits for the pending Axios request to finish.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 *Class for Set Schedule Dialog
 */

public class SetScheduleDialog extends ConfirmationDialog
{
    public void setSchedule(String scheduleName)
    {
        String inputSelector = "[data-tb-test-id=\"schedule-picker-filter-TextInput\"]";
        List<WebElement> inputBox = getDriver().findElements(By.cssSelector(inputSelector));
        // Each lookup takes the first match; if none is found, get(0) throws
        // IndexOutOfBoundsException instead of waiting.
        inputBox.get(0).sendKeys(scheduleName);

        String listItemSelector = "[aria-posinset=\"1\"]";
        List<WebElement> listItems = getDriver().findElements(By.cssSelector(listItemSelector));
        listItems.get(0).click();

        String buttonSelector = "[data-tb-test-id=\"confirm-action-dialog-confirm-Button\"]";
        List<WebElement> confirmButtons = getDriver().findElements(By.cssSelector(buttonSelector));
        confirmButtons.get(0).click();

        waitForAxiosRequestToFinish();
    }
}
