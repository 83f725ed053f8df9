/*
 * Clicks the cancel or confirm footer button, each found by test id across the whole page at the
 * time of the call, with a plain WebElement click and no wait afterwards.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class CancelBackgroundJobDialog extends VizportalPageObjectBase
{
    public void clickCancelButton()
    {
        WebElement cancelButton = getDriver().findElement(By.cssSelector("[data-tb-test-id=\"footer-cancel-Button\"]"));
        cancelButton.click();
    }

    public void clickConfirmButton()
    {
        WebElement confirmButton = getDriver().findElement(By.cssSelector("[data-tb-test-id=\"footer-confirm-Button\"]"));
        confirmButton.click();
    }
}
