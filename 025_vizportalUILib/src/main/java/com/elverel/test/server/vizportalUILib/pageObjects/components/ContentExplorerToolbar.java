package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.TabFindAll;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents toolbar
 */
public class ContentExplorerToolbar extends Control
{
    public static final String LOCATOR = "tb-spaces-toolbar";

    @TabFindBy(dataTbTestId = "tb-select-all-Button")
    private ButtonWidget m_selectAllButton;

    @TabFindBy(dataTbTestId = "tb-deselect-all-Button")
    private ButtonWidget m_deselectAllButton;

    @TabFindBy(dataTbTestId = "selected-items-count")
    private WebElement m_selectedItemsCount;

    /**
     * Matches either test id, so the same field works whether or not a filter has been applied.
     */
    @TabFindAll({
            @TabFindBy(dataTbTestId = "advanced-filter-panel-Button"),
            @TabFindBy(dataTbTestId = "advanced-filter-panel-applied-filter-Button")
    })
    private ButtonWidget m_filterPanelButton;

    public ContentExplorerToolbar(WebElement element)
    {
        super(element);
    }

    /**
     * Returns if select all operation is in enabled state or not
     */
    public boolean isSelectAllEnabled()
    {
        return m_selectAllButton.isEnabled();
    }

    /**
     * Clicks on select all operation
     */
    public ContentExplorerToolbar clickSelectAll()
    {
        m_selectAllButton.clickButton();
        return this;
    }

    /**
     * Clicks on deselect all operation
     */
    public void clickClearAll()
    {
        m_deselectAllButton.clickButton();
    }

    /**
     * Toggle filter panel between collapsed and opened state.
     */
    public void toggleFilterPanel()
    {
        m_filterPanelButton.clickButton();
    }

    /**
     * Wait for selected item count to appear in the toolbar.
     */
    public void waitForSelectedItemCountToAppear()
    {
        // Wait up to 5 seconds for the count to become visible.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5L);
        // The count element may not be in the DOM yet, so lookup failures are retried until the 5
        // second timeout.
        wait.ignoring(NoSuchElementException.class);
        wait.until(d -> m_selectedItemsCount.isDisplayed());
    }

}
