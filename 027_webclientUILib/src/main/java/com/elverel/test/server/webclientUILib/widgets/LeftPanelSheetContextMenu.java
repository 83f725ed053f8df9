package com.elverel.test.server.webclientUILib.widgets;

/**
 * Left Panel Sheet Context Menu represents the context menu shown when a
 * right-click is performed against a sheet in Dashboard Left Panel's Sheet List
 * 
 */
public class LeftPanelSheetContextMenu
        extends ContextMenu
{
    /**
     * Labels must match the visible menu text exactly, since items are clicked by their text.
     */
    public static enum MenuItem
    {
        ADD_TO_DASHBOARD("Add to Dashboard"),
        REMOVE_FROM_DASHBOARD("Remove from Dashboard"),
        GOTO_WORKSHEET("Go to Sheet"),
        DUPLICATE("Duplicate"),
        RENAME("Rename"),
        PUBLISH_SHEET("Publish Sheet");

        private String m_value;

        private MenuItem(String value) { m_value = value; }

        @Override
        public String toString()
        {
            return m_value;
        }
    }

    /**
     * Click on "Add to Dashboard" menu item
     */
    public void addToDashboard()
    {
        // The label string is passed, not the enum itself.
        clickMenuItem(MenuItem.ADD_TO_DASHBOARD.m_value);
    }

    /**
     * Click on "Remove from Dashboard" menu item
     */
    public void removeFromDashboard()
    {
        clickMenuItem(MenuItem.REMOVE_FROM_DASHBOARD.m_value);
    }

    /**
     * Click on "Duplicate" menu item
     */
    public void duplicate()
    {
        clickMenuItem(MenuItem.DUPLICATE.m_value);
    }

    /**
     * Click on "Rename" menu item
     */
    public void renameSheet()
    {
        clickMenuItem(MenuItem.RENAME.m_value);
    }

    /**
     * Click on "Go to Sheet" menu item
     */
    public void gotoSheet()
    {
        clickMenuItem(MenuItem.GOTO_WORKSHEET.m_value);
    }

    /**
     * Click on "Publish Sheet" menu item
     */
    public void togglePublished()
    {
        // One click on this item toggles the sheet's published state.
        clickMenuItem(MenuItem.PUBLISH_SHEET.m_value);
    }
}
