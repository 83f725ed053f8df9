package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * Class for the ConnectTo dialog Data Grid Header.
 * The ConnectTo dialog uses a different grid from other dialogs.
 * This grid is a React-based grid.
 */
public class ConnectToDialogDataGridHeader extends Control
{
    // Find by Test Id
    @TabFindBy(dataTbTestId = "data-grid-hcell-ascending")
    private WebElement m_ascSortIcon;
    
    /**
     * Found by test id like the ascending icon; only one of the two icons is expected to be shown
     * for a sorted column.
     */
    @TabFindBy(dataTbTestId = "data-grid-hcell-descending")
    private WebElement m_descSortIcon;

    /**
     * Stores the classname for locating the header
     */
    public static final String LOCATOR = "tb-react-dg-hcol";
    
    /**
     * Instantiate the wrapper around the data grid header
     * @param root The root web element to which this object must delegate
     */
    public ConnectToDialogDataGridHeader(WebElement root)
    {
        super(root);
    }
    
    /**
     * Tests if the header is sorted in ascending order.
     * Both this method and isSortedDescending() return false if the header is not sorted.
     * @return True if the header cell is sorted in ascending order, else False
     */
    public boolean isSortedAscending()
    {
        // An icon that is absent or hidden reads as not sorted this way, so an unsorted column
        // gives false from both methods.
        return isElementDisplayed(m_ascSortIcon);
    }
    
    /**
     * Tests if the header cell is sorted in descending order.
     * Both this method and isSortedAscending() return false if the header is not sorted.
     * @return True if the header cell is sorted in descending order, else False
     */
    public boolean isSortedDescending()
    {
        return isElementDisplayed(m_descSortIcon);
    }

}
