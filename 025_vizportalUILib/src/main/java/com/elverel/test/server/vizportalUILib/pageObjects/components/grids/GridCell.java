package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.vizportal.test.serverStateManager.ConditionalWait;
import com.elverel.vizportal.test.serverStateManager.IExpectedCondition;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

/****************************************************************************************
 * An abstraction around grid body cells. Subclasses should define specific search and
 * interaction semantics. This class is really best suited to hold the cell for inspection.
 *
 * Subclasses should make use of available constructors based on any derived pre-knowledge
 * about the state of the grid body cells they will operate on.
 *
 ****************************************************************************************/
public class GridCell extends VizportalPageObjectBase
{
    protected WebElement m_cell;

    /**
     * This attribute name must equal the row identifier used by AngularListGrid for row lookups to
     * line up.
     */
    private static final String NG_ROW_INDEX_ATTRIBUTE = "data-row-index";
    private static final String NG_CELL_ATTRIBUTE = "ng-repeat";

    private static final String CELL_SELECTED_CLASS = "tb-selected";
    protected Grid.GridType m_gridType = Grid.GridType.ANGULAR;

    /****************************************************************************************
     * Explicit conversion constructor for subclasses to provide cell specific lookup.
     *
     * @param column - The WebElement column to search for a specific row cell.
     * @param rowIndex - The row to select from the column.
     ****************************************************************************************/
    GridCell(WebElement column, int rowIndex)
    {
        // For example, row 3 gives the selector [data-row-index='3'].
        String selector = String.format("[%s='%d']", NG_ROW_INDEX_ATTRIBUTE, rowIndex);
        try
        {
            m_cell = column.findElement(By.cssSelector(selector));
        } catch(NoSuchElementException ex)
        {
            m_logger.debug("couldn't find grid cell element in Angular Framework column element", ex);
            // The exception is logged at debug level and rethrown unchanged, so callers still see
            // NoSuchElementException.
            throw ex;
        }
    }

    /****************************************************************************************
     * Explicit conversion constructor for converting a WebElement Cell into a GridCell.
     * @param cell - A WebElement Cell to use as the WebElement in the GridCell.
     ****************************************************************************************/
    GridCell(WebElement cell)
    {
        m_cell = cell;
        setGridType();
    }

    private void setGridType()
    {
        // A cell with no ng-repeat attribute is taken to be React.
        if (null == m_cell.getAttribute(NG_CELL_ATTRIBUTE))
        {
            m_gridType = Grid.GridType.REACT;
        }
    }
    
    /****************************************************************************************
     * Waits for pending Axios requests to finish.
     ****************************************************************************************/
    protected void waitForFrameworkToFinish()
    {
        waitForAxiosRequestToFinish();
    }

    /****************************************************************************************
     * Convenience method for derived types to perform a simple click
     ****************************************************************************************/
    public void click()
    {
        click(m_cell);
        waitForFrameworkToFinish();
    }

    /****************************************************************************************
     * Clicks on this element and checks for the expected page.
     *
     * @param targetPage Page expected after the click.
     ****************************************************************************************/
    public void click(VizportalPageBase<?> targetPage)
    {
        if(null == targetPage)
        {
            // With no target page, this falls back to a click plus an Axios wait.
            click(); // works normally when there's no next page
        }
        else
        {
            click(m_cell);
            // When a target page is given, no Axios wait is done; isAt is relied on to confirm the
            // navigation.
            targetPage.isAt();
        }
    }

    /****************************************************************************************
     * Clicks on this element and waits until the current page is left.
     *
     * @param currentPage Current page to wait to leave.
     ****************************************************************************************/
    public void clickAndWait(final VizportalPageBase<?> currentPage)
    {
        click(m_cell);
        IExpectedCondition condition = new IExpectedCondition()
        {

            @Override
            public Boolean apply()
            {
                return !currentPage.isAt();
            }
            
            @Override
            public String toString()
            {
                return "Waiting for the next page to start loading.";
            }
        };

        // The second argument is passed through unchanged to ConditionalWait.until.
        ConditionalWait.until(condition, 50);
        waitForFrameworkToFinish();
    }

    /****************************************************************************************
     * Overridden to provide the GridCell content when used in an interpolated string.
     *
     * @return String containing GridCell content as text.
     ****************************************************************************************/
    @Deprecated
    @java.lang.Override
    public String toString()
    {
        return m_cell.getText();
    }

    /****************************************************************************************
     * Intended to be used for checking results of a page. For click use teh normal click method.
     * @return String of the text of the cell
     ****************************************************************************************/
    public String getText()
    {
        return m_cell.getText();
    }

    /****************************************************************************************
     * Convenience method for derived types to perform a simple mouse over.
     ****************************************************************************************/
    public void mouseOverElement()
    {
        mouseOverElement(m_cell);
    }

    /****************************************************************************************
     * Scrolls the specified element into view.
     ****************************************************************************************/
    public void scrollIntoView()
    {
        PageObjectUtilities.scrollElementView(m_cell);
    }

    /** Determines if the grid cell is currently selected.
     *
     * @return true if the grid cell is selected, false otherwise
     */
    public boolean isSelected()
    {
        try
        {
            WebElement selectedElement = m_cell.findElement(By.className(CELL_SELECTED_CLASS));
            // findElement throws rather than returning null, so reaching this line means the cell
            // is selected.
            return selectedElement != null;
        }
        catch(NoSuchElementException e)
        {
            return false;
        }
    }

    /**************************************************************************************
     * Convenience method for derived types to perform a hyperlink click.
     *
     **************************************************************************************/
    public void clickHyperLinkInCell()
    {
        // This clicks the first anchor anywhere below the cell.
        m_cell.findElement(By.xpath(".//a")).click();
        waitForFrameworkToFinish();
    }

    /**************************************************************************************
     * Convenience method to return a hyperlink href attribute.
     *
     **************************************************************************************/
    public String getLinkHref()
    {
        return m_cell.findElement(By.tagName("a")).getAttribute("href");
    }
    
    /**************************************************************************************
     * Gets a GridIcon from the cell.
     * @return A GridIcon wrapping this cell
     **************************************************************************************/
    public GridIcon getGridIcon()
    {
        return new GridIcon(m_cell);
    }

    /** Get the checkbox widget if present.
     *
     * @return The checkbox widget for more custom checkbox actions and queries
     */
    public CheckBoxWidget getCheckboxWidget()
    {
        return new CheckBoxWidget(m_cell);
    }
}
