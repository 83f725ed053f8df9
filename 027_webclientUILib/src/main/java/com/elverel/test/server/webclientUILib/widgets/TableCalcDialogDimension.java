/*
 * Represents one named dimension in the table calculation dialog, found afresh each time by an
 * XPath that joins the dimension container with a label whose text equals the name. A drag presses
 * the dimension and nudges it until a drag avatar appears, waits for server commands, moves over
 * the target, waits for the insertion pointer, releases, and then waits for the viz to load. A
 * dimension is valid when there is no invalid container between its dimension container and its
 * label.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * An individual dimension in the Table Calc dialog. These dimensions can be dragged and dropped.
 */
public class TableCalcDialogDimension extends Control implements IDraggable {
    private static final String DIMENSION_LOCATOR = "//div[contains(@class, 'tabTableCalcSpecificDim')]";
    private static final String LABEL_LOCATOR = "//span[contains(@class,'label') and text()='%s']";
    private static final String INVALID_DIMENSION_LOCATOR = "//div[contains(@class, 'invalid')]";
    private String m_dimensionName;

    @FindBy(css = "tabTableCalcEditDialog")
    private WebElement m_dialogElement;

    private By m_dragAvatar = By.className("dragAvatar");
    private By m_insertionPointer = By.className("tab-list-item-insertion-pointer");

    /**
     * Package-private, so only code in this package creates dimensions.
     */
    TableCalcDialogDimension(String name) {
        this.m_dimensionName = name;
    }

    @Override
    public WebElement getDraggableElement() {
        return getElement();
    }

    /**
     * Returns this dimension's element
     */
    public WebElement getElement() {
        // Looks the element up again on every call, so a re-rendered list does not leave a stale
        // reference here; findElement throws if no label matches.
        return this.getDriver().findElement(By.xpath(String.format(DIMENSION_LOCATOR + LABEL_LOCATOR, this.m_dimensionName)));
    }

    /**
     * Returns the name of the dimension
     */
    public String getName() {
        return this.m_dimensionName;
    }

    @Override
    public IDraggable dragAndDrop(DropTarget to) {
        // Polls every millisecond for up to 10 seconds.
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver()).withTimeout(Duration.ofSeconds(10))
                .pollingEvery(Duration.ofMillis(1));
        final Actions builder = new Actions(getDriver());
        final WebElement draggableElement = getDraggableElement();
        ExpectedCondition<Boolean> condition = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver d) {
                // Each poll presses, moves 10 px right and 10 px up, and checks for a drag avatar;
                // without one it releases, so the next poll starts with a fresh press.
                builder.clickAndHold(draggableElement).moveByOffset(10, -10).perform();
                if (d.findElements(m_dragAvatar).size() > 0) {
                    return true;
                } else {
                    builder.release().perform();
                    return false;
                }
            }
        };

        wait.until(condition);
        ServerCommandWrapper.waitForCommandsToComplete();
        // The button is still held from the successful poll, so this move carries the drag over
        // the target.
        builder.moveToElement(to.getDropTarget()).perform();
        // Releasing only after the insertion pointer is visible makes the drop land at a marked
        // position.
        wait.until(ExpectedConditions.visibilityOfAllElementsLocatedBy(m_insertionPointer));
        builder.release().perform();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Checks whether this dimension is not marked as invalid in the dialog
     *
     * @return <code>true</code> if the dimension is valid, <code>false</code> if the dimension is invalid
     */
    public boolean isValid() {
        // The concatenated path looks for an invalid div between the dimension container and the
        // label; no match means the dimension is valid.
        return this.getDriver().findElements(By.xpath(String.format(DIMENSION_LOCATOR + INVALID_DIMENSION_LOCATOR + LABEL_LOCATOR,
                this.m_dimensionName))).size() == 0;
    }
}
