package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.AbstractDataGridWidget;

import java.util.List;

import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class for the ConnectTo dialog Data Grid.
 * The ConnectTo dialog uses a different grid from other dialogs.
 * This grid is a React-based grid.
 */
public class ConnectToDialogDataGrid extends AbstractDataGridWidget<ConnectToDialogDataGridRow>
{
    // Find by Class Name
    @FindBy(className="tb-react-dg-hcol")
    private List<ConnectToDialogDataGridHeader> m_connectToHeaders;
    
    /**
     * Instantiate the wrapper around the data grid
     * @param root The root web element to which this object must delegate
     */
    protected ConnectToDialogDataGrid(WebElement root)
    {
        super(root);
    }    
    
    /**
     * Returns the list of headers in the data grid
     * @return The list of headers in the data grid
     */
    public List<ConnectToDialogDataGridHeader> getHeaders()
    {
        return m_connectToHeaders;
    }
    
    /**
     * Wait for the rows to refresh.
     * This might work when the rows have earlier matching text, or
     * a header is sorted to the top.
     * @return The new set of rows
     */
    public List<ConnectToDialogDataGridRow> waitRowsToRefresh()
    {
    	try {
    		// Fixed one second pause before polling, so every call costs at least a second even
    		// when rows are already current.
    		Thread.sleep(1000);
    	} catch (Exception e){}
        // Times out after 5 seconds, polling every 500 ms; stale element errors from rows the grid
        // re-rendered are ignored and retried.
        FluentWait<WebDriver> webDriverFluentWait = new WebDriverWait(getDriver(), 5, 500).ignoring(StaleElementReferenceException.class);
        // Succeeds as soon as the first row's name can be read; an empty grid keeps the wait
        // polling until it times out.
        webDriverFluentWait.until((d) -> { List<ConnectToDialogDataGridRow> rows = getRows();
        									for (ConnectToDialogDataGridRow row : rows) {
        										// Reading the name forces a lookup on the row, which
        										// throws a stale reference if the grid replaced it,
        										// making the wait poll again.
        										row.getName();
        										return true;
        									}
        									return false; });
        // Rows are fetched again here rather than reused from the wait, since the ones read inside
        // it may already be stale.
        return this.getRows();
    }

}
