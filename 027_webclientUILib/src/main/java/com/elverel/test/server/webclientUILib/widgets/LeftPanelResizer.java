package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Draggable handle between the left panel and the view area.
 */
public class LeftPanelResizer
        extends Control
        implements IDraggable
{
    // Locator of the glass pane overlay
    private By m_glassPane = By.className("wcGlassPane");

    @FindBy(className = "tabAuthLeftViewAreaResizer")
    private WebElement m_resizer;

    public LeftPanelResizer()
    {
        PageFactory.initElements(WebDriverInstance.getDriver(), this);
    }

    @Override
    public WebElement getDraggableElement()
    {
        // Throws TimeoutException if the resizer is not clickable within 5 seconds.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.elementToBeClickable(m_resizer));

        return m_resizer;

    }//getDraggableElement

    /**
     * 
     * <P>Drags the Dashboard Left Panel Resizer to an offset
     * 
     * <P>A no-op is performed - No offset to the original position of the Dashboard Left Panel Resizer
     * if the input parameter {@code offset} is 0.
     * 
     * <P>A positive parameter input expands Left Panel, as it moves the Left Panel Resizer to the right.
     * 
     * <P>A negative parameter input shrinks/collapses the Left Panel, as it moves the Left Panel Resizer to the left.
     * 
     * <P>For example, if you want to move the Dashboard Left Panel Resizer by 100 pixels to the right:
     * <pre>
     * {@code
     * ...create the Page Object Model dashboardView...
     * .. create the Page Object Model DeviceLayoutCanvas ...
     * dashboardView.getLeftPanelResizer().dragResizer(100);
     * }
     * </pre>
     * @param {@code int} Offset
     * @return {@link LeftPanelResizer}
     * 
     * */
    public LeftPanelResizer dragResizer(int offset)
    {
        // run command which sets the viz size on resize instead of waiting for all commands to complete
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        // Waits for the setPortSize command instead of all commands, because the resize is what
        // sets the viz size.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> {
            // The builder is reused for both gestures, so the click runs before the drag.
            Actions builder = new Actions(getDriver());
            // Re-resolving the handle here also waits for it to be clickable.
            WebElement draggableElement = getDraggableElement();

            // Deliberate single click on the resizer before dragging it
            builder.click(draggableElement).perform();

            // Ensure that the glass pane is not visible before attempting to do drag gestures
            wait.until(ExpectedConditions.invisibilityOfElementLocated(m_glassPane));

            // Drag the resizer horizontally by offset pixels
            builder.clickAndHold(draggableElement).moveByOffset(offset, 0).release().perform();
        }, VizqlserverCommands.setPortSize);

        // The resize makes the viz redraw, so this waits for it to load before returning.
        CommonVizContainer.waitForVizToLoad();
        return this;

    } // dragResizer

    /*
     * Returns if the Resizer is displayed on the dashboard.
     *
     * @return
     *        - true, if the Resizer is displayed
     *        - false, otherwise
     * */
    public boolean isResizerDisplayed()
    {
        // Works from the PageFactory proxy.
        return isElementDisplayed(m_resizer);
    }
}//class LeftPanelResizer
