package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.test.shared.webuilib.components.NoDecorate;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Generic page object for the Left View Area on Dashboard and Workbook views.
 * @param <T> Type of the parent page that contains the Left View Area(e.g., DashboardView, WorkbookView)
 */
public abstract class LeftViewArea<T>
        extends Control
{
    /**
     * Base locator passed to Control for this area.
     */
    static final By S_LOCATOR = By.className("tabAuthLeftViewArea");

    /**
     * Kept out of the parent's decoration; constructing it here also runs its own PageFactory
     * setup.
     */
    @NoDecorate
    private LeftPanelResizer m_leftPanelResizer = new LeftPanelResizer();

    public LeftViewArea()
    {
        // Ties this control to the left view area element.
        super(S_LOCATOR);
    }

    /**
     * Determines if the left panel is collapsed.
     */
    public boolean isCollapsed()
    {
        // Treated as collapsed whenever the area's left edge is not at x = 0.
        return getLocation().x != 0;
    }

    /**
     * Returns if the Left Panel Resizer is displayed on the dashboard.
     *
     * @return
     *        - true, if the Left Panel Resizer is displayed
     *        - false, otherwise
     * */
    public boolean isResizerDisplayed()
    {
        return m_leftPanelResizer.isResizerDisplayed();
    }

    /**
     * 
     * <P>Drags the Left Panel Resizer to an offset.
     * 
     * <P>A no-op is performed - No offset to the original position of the Left Panel Resizer
     * if the input parameter {@code offsetInPixels} is 0.
     * 
     * <P>A positive parameter input expands Left Panel, as it moves the Left Panel Resizer to the right.
     * 
     * <P>A negative parameter input shrinks/collapses the Left Panel, as it moves the Left Panel Resizer to the left.
     * 
     * <P>For example, if you want to move the Left Panel Resizer by 100 pixels to the right:
     * <pre>
     * {@code
     * ...workbook page is created...
     * workbookView.getLeftViewArea().dragResizer(100);
     *}
     *</pre>
     * 
     * @param offsetInPixels
     * @return this {@link LeftViewArea}
     * 
     * */
    public LeftViewArea<T> dragResizer(int offsetInPixels)
    {
        m_leftPanelResizer.dragResizer(offsetInPixels);
        return this;
    }

    /**
     * Get the Left Panel width.
     *
     * @return Width
     *         - If Left Panel is collapsed, 0 would be returned.
     * */
    public int getLeftPanelWidth()
    {
        // The collapsed check runs first, so a collapsed panel returns 0 without the visibility
        // wait.
        if (isCollapsed())
        {
            m_logger.info("Left panel is currently collapsed. Return 0");
            return 0;
        }

        // Waits up to 1 second; if the area is not visible in time, IllegalStateException is
        // thrown below.
        if (isVisible(this))
        {
            m_logger.info("Width of dashboard left panel is returned");
            return this.getSize().getWidth();
        }
        throw new IllegalStateException("Left panel is in an unexpected state");
    }

    /**
     * Returns if {@code element} is displayed or not
     *
     * @return
     *        - True if {@code element} is displayed
     *        - False, otherwise
     * */
    protected boolean isVisible(WebElement element)
    {
        // Gives 1 second, so the method returns false fast when the element is absent.
        WebDriverWait wait = new WebDriverWait(getDriver(), 1);

        try
        {
            wait.until(ExpectedConditions.visibilityOf(element));

            return true;
        }
        catch (TimeoutException | NoSuchElementException e)
        {
            return false;
        }
    } // isVisible
}
