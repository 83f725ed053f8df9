/*
 * Wraps one data grid column header element and resolves its child controls by data-tb-test-id
 * within that element. Getters read the table name and the column label's text and title. The menu
 * methods check whether the context menu or data-type menu is already visible before clicking, so
 * a menu that is already open is not clicked again. They then return the menu's getInstance, which
 * waits for the menu to be visible.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.ScreenshotTestRule;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DataGridHeader extends Control {

    public static final String LOCATOR = "dg-header-container";

    @TabFindBy(dataTbTestId = "dg-header-arrow-container")
    private WebElement m_gridContextMenu;

    @TabFindBy(dataTbTestId = "dg-header-data-type-icon-click-handler")
    private WebElement m_columnDataTypeMenu;

    @TabFindBy(dataTbTestId = "dg-header-text-editing-label")
    private WebElement m_dataGridColumn;

    @FindBy(className = "tabErrorIcon")
    private WebElement m_dataGridBrokenColumn;

    @TabFindBy(dataTbTestId = "dg-header-arrow-MenuButton")
    private WebElement m_gridContextArrow;

    @TabFindBy(dataTbTestId = "dg-header-data-type-icon-MenuButton")
    private WebElement m_gridDataTypeIcon;

    @TabFindBy(dataTbTestId = "dg-header-table-name")
    private WebElement m_tableName;

    /**
     * This constructor is package-private, so headers are created only from an existing element
     * inside this package.
     */
    DataGridHeader(WebElement webElement) {
        super(webElement);
    }

    /**
     * Gets the text for the table name.
     *
     * @return returns a String containing the text for the table name in the
     * header popup
     */
    public String getTableName() {
        return m_tableName.getText();
    }

    /**
     * getColumnName and getColumnTitleText read from this same label element.
     */
    public WebElement getColumnNameEditingLabel() {
        return m_dataGridColumn;
    }

    /**
     * Gets the text for the column name.
     *
     * @return returns a String containing the text for the column name
     */
    public String getColumnName() {
        return m_dataGridColumn.getText();
    }

    public String getColumnTitleText() {
        // Returns the label's title attribute rather than its visible text.
        return m_dataGridColumn.getAttribute("title");
    }

    /**
     * Get the DataGridContextMenu for long-tap.
     *
     * @return the DataGridContextMenu.
     */
    public DataGridContextMenu getDataGridContextMenu() {
        // The arrow is clicked only when the menu is hidden, but the command and viz-load waits
        // below run in both cases.
        if (!DataGridContextMenu.isVisible()) {
            selectElementDownArrow(m_gridContextArrow);
        }
        ServerCommandWrapper.waitForCommandsToComplete();
        // Let the viz load, it may take awhile.
        CommonVizContainer.waitForVizToLoad();

        return DataGridContextMenu.getInstance();
    }

    /**
     * Unlike getDataGridContextMenu, this does not wait for server commands or viz load and relies
     * only on the wait in getInstance.
     */
    public DataGridContextMenu getDesktopDataGridContextMenu() {
        if (!DataGridContextMenu.isVisible()) {
            selectElementDownArrow(m_gridContextArrow);
        }
        
        return DataGridContextMenu.getInstance();
    }

    /**
     * Get the DataGridContextMenu for the right-click.
     *
     * @return the DataGridContextMenu.
     */
    public DataGridContextMenu getDGContextMenuByRightClickDataTypeIcon() {

        if (!DataGridContextMenu.isVisible()) {
            // The icon must be clickable within 5 seconds or a TimeoutException is thrown. The
            // right-click then opens the menu, followed by the command and viz-load waits.
            WebDriverWait wait = new WebDriverWait(getDriver(), 5);
            wait.until(ExpectedConditions.elementToBeClickable(m_gridDataTypeIcon));
            Actions builder = new Actions(getDriver());
            builder.contextClick(m_gridDataTypeIcon).release().perform();
            ServerCommandWrapper.waitForCommandsToComplete();
            // Let the viz load, it may take awhile.
            CommonVizContainer.waitForVizToLoad();
        }

        // The screenshot is taken whether or not the menu was opened here.
        ScreenshotTestRule.captureLocalizationScreenshot();
        return DataGridContextMenu.getInstance();
    }

    /**
     * Get the DataGridDataTypeMenu.
     *
     * @return the DataGridDataTypeMenu.
     */
    public DataGridDataTypeMenu getDataGridDataTypeIconMenu() {

        if (!DataGridDataTypeMenu.isVisible()) {
            // The click is plain and does not wait first. Visibility is awaited only afterwards,
            // for up to 15 seconds, in getInstance.
            m_gridDataTypeIcon.click();
        }

        // The capture happens before getInstance waits for the menu to become visible.
        ScreenshotTestRule.captureLocalizationScreenshot();
        return DataGridDataTypeMenu.getInstance();
    }

    /**
     * If the given arrow button is displayed it is clicked. Otherwise the code right-clicks the
     * arrow container field instead, ignoring the parameter in that branch.
     */
    private void selectElementDownArrow(WebElement container) {

        if (isElementDisplayed(container)) {
            container.click();
        } else {
            Actions builder = new Actions(getDriver());
            builder.contextClick(m_gridContextMenu).release().perform();
        }
    }
}
