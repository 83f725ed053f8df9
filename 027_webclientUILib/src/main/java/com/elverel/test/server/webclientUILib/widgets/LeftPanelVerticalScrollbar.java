package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.InvalidElementStateException;
import org.openqa.selenium.Point;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Expects exactly one vertical scrollbar; the constructor throws when there is none or more than
 * one.
 */
public class LeftPanelVerticalScrollbar
        extends Control
        implements IDraggable
{
    // scrolling sheet area of the left panel, which contains the scrollbar
    @FindBy(css = ".tabAuthLeftPanel .tab-SectionSheetList .tab-SectionContent .tab-iscroll-component")
    private WebElement m_leftPanelSheetAreaScrolling;

    // have a By locator for the left panel's vertical scrollbar
    private By m_iScrollbarClassName = By.className("iScrollVerticalScrollbar");
    /**
     * The indicator is searched inside the scrollbar found at construction.
     */
    private By m_iScrollIndicatorClassName = By.className("iScrollIndicator");

    /**
     * Both elements are resolved once at construction and become stale if the panel is
     * re-rendered.
     */
    private WebElement m_leftPanelVerticalScrollbar;
    private WebElement m_leftPanelVerticalScrollbarIndicator;

    public LeftPanelVerticalScrollbar()
    {
        PageFactory.initElements(WebDriverInstance.getDriver(), this);

        // Runs in the constructor, so creating this object fails at once with
        // InvalidElementStateException when no single scrollbar is present.
        m_leftPanelVerticalScrollbar = getDraggableElement();
        m_leftPanelVerticalScrollbarIndicator = m_leftPanelVerticalScrollbar.findElement(m_iScrollIndicatorClassName);
    }

    @Override
    public WebElement getDraggableElement()
    {
        // Searches only inside the sheet list scroll area, not the whole page.
        List<WebElement> elementList = m_leftPanelSheetAreaScrolling.findElements(m_iScrollbarClassName);

        if (elementList.size() != 1)
        {
            throw new InvalidElementStateException(String.format(
                    "Didn't expect left panel has: %d vertical scrollbar",
                    elementList.size()));
        }

        //because left panel vertical list has only one vertical scrollbar
        return elementList.get(0);
    }

    /**
     * Hover over left panel's vertical scrollbar. This command fires mouserover on the scrollbar itself (not indicator) and thus
     * will reveal the indicator (if it's not already revealed).
     * @return LeftPanelVerticalScrollbar
     */
    public LeftPanelVerticalScrollbar hoverOverScrollbar()
    {
        // Moves to the scrollbar element kept from construction, not a newly found one.
        Actions builder = new Actions(getDriver());
        // Just move to the scrollbar, it's not 100% guaranteed that we can hover to m_leftPanelVerticalScrollbarIndicator
        // since it's not necessarily exactly on top of the scrollbar. Its size can vary as well.
        builder.moveToElement(m_leftPanelVerticalScrollbar).perform();
        // Lets commands started by the hover finish, so the indicator is shown before it is used.
        ServerCommandWrapper.waitForCommandsToComplete();

        return this;
    }

    public boolean isVerticalScrollbarVisible()
    {
        try
        {
            // Only TimeoutException becomes false; other failures propagate.
            waitTillScrollbarAppears();
            return true;
        }
        catch (TimeoutException te)
        {
            return false;
        }
    }

    /**
     * Dragging the left panel's vertical scrollbar by an offset from its current position
     * 
     * <P> a no-op will be done if the input param {@code offset} is 0
     * <P> a negative offset try to move the scrollbar up
     * <P> a positive offset try to moves the scrollbar down
     * 
     * <P> Example: if you want to move the scrollbar up by 10 pixels: 
     * <pre>
     * {@code 
     *      ......create the Page Object Model dashboardPage.....
     *      dashboardPage.getLeftPanelVerticalScrollbar().dragScrollbar(-10);
     * }
     * </pre>
     * @param offset (in pixel)
     * @return LeftPanelVerticalScrollbar
     * 
     */
    public LeftPanelVerticalScrollbar dragScrollbar(int offset)
    {
        // Built before the hover; hoverOverScrollbar uses its own builder.
        Actions builder = new Actions(getDriver());
        // hover over the draggable scrollbar (leftPanelVerticalScrollbar) to reveal the scrollbar indicator
        hoverOverScrollbar();

        // move the scrollbar indicator vertically by offset pixels
        builder.clickAndHold(m_leftPanelVerticalScrollbarIndicator).moveByOffset(0, offset).release().perform();
        ServerCommandWrapper.waitForCommandsToComplete();

        return this;
    }

    /**
     * returns the vertical scrollbar's height in String typed
     * 
     * @return {@code String} ex: "26.3333px"
     */
    public String getScrollbarHeightInString()
    {
        // get CSS attribute: height , 
        // in String typed, ex: "26.3333px"
        return m_leftPanelVerticalScrollbarIndicator.getCssValue("height");
    }

    /**
     * returns the vertical scrollbar's height in int typed
     * 
     * @return {@code int} ex: 26
     */
    public int getScrollbarHeightInInt()
    {
        // convert the vertical scrollbar's height in String typed to int typed, dropping any fraction
        return (int) Double.parseDouble(getScrollbarHeightInString().split("px")[0]);
    }

    /**
     * returns the CSS value of vertical scrollbar's background-color
     * 
     * @return {@code String} rgba(0,0,238,0.749)
     */
    public String getScrollbarColor()
    {
        // ex: rgba(0,0,238,0.749)
        return m_leftPanelVerticalScrollbarIndicator.getCssValue("background-color");
    }

    /**
     * returns the location of the top-left corner of the vertical scrollbar
     * on the page.
     * 
     * @return {@link Point}
     */
    public Point getScrollbarPosition()
    {
        // use the draggable scrollbar to get the left panel scrollbar's position
        // return the coordinate of the top-left corner of the vertical scrollbar
        return m_leftPanelVerticalScrollbar.getLocation();
    }

    /**
     * 
     * wait up to 5 seconds for the vertical scrollbar in the Left Panel to become visible
     * 
     * */
    private void waitTillScrollbarAppears()
    {
        // use poll interval of 20 ms
        FluentWait<WebDriver> wait =
                new FluentWait<WebDriver>(WebDriverInstance.getDriver()).withTimeout(Duration.ofSeconds(5))
                        .pollingEvery(Duration.ofMillis(20));
        // Searches the whole page, not just the left panel scroll area.
        wait.until(ExpectedConditions.visibilityOfElementLocated(m_iScrollbarClassName));
    }
}
