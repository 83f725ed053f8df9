/*
 * Page object for one data source entry in the schema pane, wrapping its name, menu button,
 * broken-state icon and any open context menu. Menu actions go through getContextMenu, which opens
 * the menu with rightClick only when none is displayed and then returns a DataSourceContextMenu.
 * refresh and close turn a missing element into false and dismiss any open menu or flyout on every
 * path. select ties its click to the setActiveDataSource server command.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DataSource extends Control
{
    @FindBy(className = "tab-schema-dataSourceName")
    private WebElement m_datasource;

    @FindBy(className = "tab-schema-dataSourceMenuButton")
    private WebElement m_datasourceContextMenuButton;

    @FindBy(className = "tab-schema-dataSourceBrokenIndicatorIcon")
    private WebElement m_datasourceBrokenIcon;

    @FindBy(xpath = "//div[contains(@class, 'tabMenu')]")
    private WebElement m_contextMenu;

    public DataSource(WebElement root)
    {
        super(root);
    }

    public String getName()
    {
        // Waits up to 5 seconds, ignoring stale references and re-resolving the element through
        // refreshed, since the entry may be re-rendered.
        WebDriverWait wait = (WebDriverWait)new WebDriverWait(this.getDriver(), 5L).ignoring(StaleElementReferenceException.class);
        wait.until(ExpectedConditions.refreshed(ExpectedConditions.visibilityOf(this.m_datasource)));
        return this.m_datasource.getText();
    }

    public boolean isContextMenuDisplayed()
    {
        return this.isElementDisplayed(this.m_contextMenu);
    }

    public void rightClick()
    {
        WebDriverWait wait = (WebDriverWait)new WebDriverWait(this.getDriver(), 5L).ignoring(StaleElementReferenceException.class);
        wait.until(ExpectedConditions.refreshed(ExpectedConditions.visibilityOf(this.m_datasource)));
        // Uses the menu button when it is shown; otherwise falls back to a native context click on
        // the name.
        if(this.isElementDisplayed(this.m_datasourceContextMenuButton))
        {
            this.clickOrTap(this.m_datasourceContextMenuButton);
        }
        else
        {
            Actions builder = new Actions(this.getDriver());
            builder.contextClick(this.m_datasource).release().perform();
        }

        // Waits for server commands started by opening the menu before returning.
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    public DataSource select()
    {
        WebDriverWait wait = (WebDriverWait)new WebDriverWait(this.getDriver(), 5L).ignoring(StaleElementReferenceException.class);
        wait.until(ExpectedConditions.refreshed(ExpectedConditions.elementToBeClickable(this.m_datasource)));
        // Runs the click and waits for the setActiveDataSource command, so the active data source
        // has changed before this returns.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> {
            this.clickOrTap(this.m_datasource);
        }, DocCommands.setActiveDataSource);
        return this;
    }

    public DataSourceContextMenu getContextMenu()
    {
        if(!this.isContextMenuDisplayed())
        {
            this.rightClick();
        }

        return new DataSourceContextMenu();
    }

    /**
     * Returns false only when a NoSuchElementException is thrown; the menu's own boolean is not
     * used.
     */
    public boolean refresh()
    {
        try
        {
            this.getContextMenu().refresh();
            return true;
        }
        catch (NoSuchElementException e)
        {
            return false;
        }
        finally
        {
            PageObjectUtilities.dismissContextMenuOrFlyout();
        }
    }

    public RenameDataSourceDialogBox openRenameDialog()
    {
        this.getContextMenu().clickRename();
        // Ignores clickRename's return value and builds a new dialog object that waits for the
        // dialog to appear.
        return (RenameDataSourceDialogBox)(new RenameDataSourceDialogBox()).waitForDialogToAppear();
    }

    public boolean close()
    {
        try
        {
            this.getContextMenu().close();
            return true;
        }
        catch (NoSuchElementException e)
        {
            return false;
        }
        finally
        {
            PageObjectUtilities.dismissContextMenuOrFlyout();
        }
    }

    /**
     * Returns null when a NoSuchElementException is thrown; unlike refresh and close, nothing is
     * dismissed here.
     */
    public DataSourceDefaultCalendarSubmenu openDefaultCalendarSubmenu()
    {
        try
        {
            return this.getContextMenu().clickDefaultCalendar();
        }
        catch (NoSuchElementException e)
        {
            return null;
        }
    }

    public boolean hasBrokenDataSourceIcon()
    {
        return this.m_datasourceBrokenIcon.isDisplayed();
    }
}
