/*
 * A row of the manual sort grid that acts as its own drag handle. select scrolls the row into view
 * and clicks its first cell. ctrlClick holds Control while clicking, adding the row to the current
 * selection. dragAndDrop drags the row to a DropTarget's element and offsets, then waits for the
 * viz to reload.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SortDialogManualGridRow extends DataGridRowWidget implements IDraggable
{
    By m_dragIndicator = By.className("tab-rowDragIndicator");

    public SortDialogManualGridRow(WebElement root) {
        super(root);
    }

    @Override
    public WebElement getDraggableElement() {
        // The row widget is itself a WebElement, so the whole row serves as the drag source.
        return this;
    }

    public SortDialogManualGridRow select() {
        PageObjectUtilities.scrollElementView(this);
        clickOrTap((WebElement) getCells().get(0));
        return this;
    }

    public SortDialogManualGridRow ctrlClick() {
        PageObjectUtilities.scrollElementView(this);
        Actions actions = new Actions(getDriver());
        // Control stays pressed from here until the keyUp after the click, so the click adds to
        // the existing selection instead of replacing it.
        actions.keyDown(Keys.CONTROL).build().perform();
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(this));
        click(this);
        actions.keyUp(Keys.CONTROL).build().perform();
        return this;
    }

    @Override
    public IDraggable dragAndDrop(DropTarget to) {
        Actions builder = new Actions(WebDriverInstance.getDriver());
        // Jiggle the cursor a bit before moving to the drop target
        builder.clickAndHold(getDraggableElement()).moveByOffset(10, -10).perform();
        // Holds on the same row again, then moves to the target element at the DropTarget's x and
        // y offsets; the release below drops it there.
        builder.clickAndHold(getDraggableElement()).moveToElement(to.getDropTarget(), to.getXOffset(), to.getYOffset()).perform();
        builder.release().perform();
        // The drop changes the manual order, so the viz reload is awaited before returning.
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

}
