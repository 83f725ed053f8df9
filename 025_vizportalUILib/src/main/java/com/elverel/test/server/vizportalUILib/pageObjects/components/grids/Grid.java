package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.google.common.base.Function;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ScrollableControl;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.FluentWait;

/****************************************************************************************
 * A reusable page object component that represents a Grid of data from Vizportal. Doesn't
 * really do anything on it's own.
 *
 *
 ****************************************************************************************/
public abstract class Grid extends ScrollableControl
{
    public enum GridType
    {
        ANGULAR,
        REACT,
        UNKNOWN
    }

    /**
     * The presence of this class is the only signal used to detect a React grid.
     */
    protected static final String REACT_DATA_GRID_CLASS = "tb-react-data-grid";
    protected final WebElement m_searchContext;

    /****************************************************************************************
     * Implements ScrollableControl method so that scroll bars can be found.
     *
     * @return WebElement containing the scrolling content area.
     ****************************************************************************************/
    @Override
    protected WebElement getScrollContentArea()
    {
        return m_searchContext.findElement(By.className("tb-scroll"));
    }

    /****************************************************************************************
     * Constructor for setting up search context.
     *
     * @param searchContext - The base search context to use for looking up Grid elements.
     ****************************************************************************************/
    public Grid(WebElement searchContext)
    {
        m_searchContext = searchContext;
    }

    /****************************************************************************************
     * Waits up to 10 seconds for a React data grid to appear in the search context.
     * Throws TimeoutException if none appears.
     ****************************************************************************************/
    public static void waitForFramework(SearchContext searchContext)
    {
        // NoSuchElementException is ignored, so a lookup that throws is treated as not yet
        // present.
        FluentWait<SearchContext> waitForReactGrid = new FluentWait<>(searchContext);
        waitForReactGrid.withTimeout(Duration.ofSeconds(10))
                .ignoring(NoSuchElementException.class)
                .until(new Function<SearchContext, Boolean>()
                {
                    @Override
                    public Boolean apply(SearchContext searchContext)
                    {
                        return searchContext.findElements(By.className(REACT_DATA_GRID_CLASS)).size() > 0;
                    }
                });
    }

    /****************************************************************************************
     * Returns REACT if a React data grid appears within the wait, otherwise ANGULAR.
     ****************************************************************************************/
    public static GridType getGridType(SearchContext searchContext)
    {
        // This always blocks for the full 10 seconds on an Angular page, because detection relies
        // on the timeout.
        try
        {
            waitForFramework(searchContext);
            return GridType.REACT;
        }
        catch(TimeoutException e)
        {
            // Any timeout is taken to mean Angular, even if no grid is present at all.
            return GridType.ANGULAR;
        }
    }
}
