/*
 * Actions for the data source context menu and, through its factory, for submenus opened from it.
 * Each action first checks that its localized item is present and returns false or null when it is
 * not, so callers can detect missing items without exceptions. Items that open dialogs return new
 * dialog objects, while the default calendar item opens a submenu built by the calendar submenu's
 * factory.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.server.webclientUILib.widgets.filterDialog.EditDataSourceFiltersDialog;

import org.openqa.selenium.WebElement;

public class DataSourceContextMenu extends ContextMenu
{
    /**
     * Lets the base class wrap a submenu's root element as a DataSourceContextMenu.
     */
    public static final IContextMenuSubMenuFactory<DataSourceContextMenu> DATA_SOURCE_CONTEXT_MENU_FACTORY = new IContextMenuSubMenuFactory<DataSourceContextMenu>() {
        @Override
        public DataSourceContextMenu createSubMenuContextMenu(WebElement menuRoot)
        {
            return new DataSourceContextMenu(menuRoot);
        }
    };

    public DataSourceContextMenu()
    {
    }

    public DataSourceContextMenu(WebElement menuRoot)
    {
        super(menuRoot);
    }

    public boolean refresh()
    {
        if(this.isMenuItemPresent(StringConstants.DataSourceContextMenuOptions.REFRESH))
        {
            this.clickMenuItem(StringConstants.DataSourceContextMenuOptions.REFRESH);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The dialog object is created right after the click; this method does not wait for the dialog
     * to appear.
     */
    public RenameDataSourceDialogBox clickRename()
    {
        if(this.isMenuItemPresent(StringConstants.DataSourceContextMenuOptions.RENAME))
        {
                this.clickMenuItem(StringConstants.DataSourceContextMenuOptions.RENAME);
                return new RenameDataSourceDialogBox();
        }
        else
        {
            return null;
        }
    }

    public boolean close()
    {
        if(this.isMenuItemPresent(StringConstants.DataSourceContextMenuOptions.CLOSE))
        {
            this.clickMenuItem(StringConstants.DataSourceContextMenuOptions.CLOSE);
            return true;
        }
        else
        {
            return false;
        }
    }

    public DataSourceDefaultCalendarSubmenu clickDefaultCalendar()
    {
        if(this.isMenuItemPresent(StringConstants.DataSourceContextMenuOptions.DEFAULT_CALENDAR))
        {
            // openSubMenu gets the calendar factory so the opened submenu comes back typed as
            // DataSourceDefaultCalendarSubmenu.
            return this.openSubMenu(StringConstants.DataSourceContextMenuOptions.DEFAULT_CALENDAR, DataSourceDefaultCalendarSubmenu.DEFAULT_CALENDAR_SUBMENU_FACTORY);
        }
        else
        {
            return null;
        }
    }

    public EditDataSourceFiltersDialog clickEditDataSourceFilters()
    {
        if(this.isMenuItemPresent(StringConstants.DataSourceContextMenuOptions.EDIT_DATA_SOURCE_FILTERS))
        {
            this.clickMenuItem(StringConstants.DataSourceContextMenuOptions.EDIT_DATA_SOURCE_FILTERS);
            return new EditDataSourceFiltersDialog();
        }
        else
        {
            return null;
        }
    }
}
