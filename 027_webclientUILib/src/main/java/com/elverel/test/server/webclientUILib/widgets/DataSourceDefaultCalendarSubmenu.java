/*
 * Submenu for choosing a data source's default calendar, created through its factory when the
 * parent menu opens it. The two click methods pick the ISO 8601 week-based or the standard
 * Gregorian entry by localized item text, without checking first that the item is present.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.localization.StringConstants;

import org.openqa.selenium.WebElement;

public class DataSourceDefaultCalendarSubmenu extends ContextMenu
{
    public static final IContextMenuSubMenuFactory<DataSourceDefaultCalendarSubmenu> DEFAULT_CALENDAR_SUBMENU_FACTORY = new IContextMenuSubMenuFactory<DataSourceDefaultCalendarSubmenu>() {
        @Override public DataSourceDefaultCalendarSubmenu createSubMenuContextMenu(WebElement menuRoot)
        {
            return new DataSourceDefaultCalendarSubmenu(menuRoot);
        }
    };

    public DataSourceDefaultCalendarSubmenu()
    {
    }

    public DataSourceDefaultCalendarSubmenu(WebElement menuRoot)
    {
        super(menuRoot);
    }

    public void clickISO8601()
    {
        this.clickMenuItem(StringConstants.DataSourceCalendarMenuOptions.ISO_8601_WEEK_BASED);
    }

    public void clickGregorian()
    {
        this.clickMenuItem(StringConstants.DataSourceCalendarMenuOptions.STANDARD_GREGORIAN);
    }
}
