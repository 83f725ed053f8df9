package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DraggableWorksheet extends Control implements IDraggable {
    By m_dragAvatar = By.cssSelector(".tundra .dragAvatar");
    private WebElement m_draggableWorksheet;

    private static final By WORKSHEET_DROP_TARGET_BY = new By.ByCssSelector("polygon[class='tabDropTarget']");

    /**
     * The worksheet is looked up once, here, so the page must already list it; the name is matched
     * exactly against the item text, not as a substring.
     */
    public DraggableWorksheet(String worksheetName) {
        // The name is placed inside single quotes, so a name containing an apostrophe breaks the
        // expression.
        String xpathToWorksheetName = "//span[contains(@class, 'tabAuthSheetListItemName') and text() = '"+worksheetName+"']";
        m_draggableWorksheet = getDriver().findElement(By.xpath(xpathToWorksheetName));
    }

    @Override
    public WebElement getDraggableElement() {
        final WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.elementToBeClickable(m_draggableWorksheet));

        return m_draggableWorksheet;
    }

    @Override
    public IDraggable dragAndDrop(DropTarget to) {
        // Polls every millisecond for up to 10 seconds, so each failed press-and-release attempt
        // is retried almost at once.
        FluentWait<WebDriver> wait = new FluentWait(WebDriverInstance.getDriver()).
                withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(1));
        final Actions builder = new Actions(getDriver());
        final WebElement draggableElement = getDraggableElement();

        /*sometimes dragging does not initiate when we click and hold on the source element such that
        dragging cursor does not appear. unless dragging cursor appears, we may not be able to release
        the mouse button on the target element - i.e., there is no point of waiting for the target element
        to appear when dragging cursor does not appear. */
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                // Each poll presses on the source again and nudges it 10 pixels right and 10 up,
                // since the drag may only start after the pointer moves.
                builder.clickAndHold(draggableElement).moveByOffset(10,-10).perform();
                // The drag avatar counts as proof that dragging began; otherwise the button is
                // released so the next attempt starts clean.
                if (d.findElements(m_dragAvatar).size() > 0)
                    return true;
                else
                    builder.release().perform();
                    return false;
            }
        };

        //wait until draggable element appears while holdong left mouse button
        wait.until(condition);

        // Lets pending server commands finish before dropping, so the drop lands on a settled
        // layout.
        ServerCommandWrapper.waitForCommandsToComplete();

        //move onto the drop target and then release mouse
        builder.moveToElement(to.getDropTarget(), 0, 0).release().perform();

        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    private List<WebElement> getWorksheetDropTargets() {
        WebDriver driver = getDriver();

        final WebDriverWait wait = new WebDriverWait(driver, 10);
        wait.until(ExpectedConditions.presenceOfElementLocated(WORKSHEET_DROP_TARGET_BY));

        return driver.findElements(WORKSHEET_DROP_TARGET_BY);
    }

    /**
     * Never returns zero: with no targets the 10-second wait throws first.
     */
    public int getNumOfWorksheetDropTarget() {
        return getWorksheetDropTargets().size();
    }
}
