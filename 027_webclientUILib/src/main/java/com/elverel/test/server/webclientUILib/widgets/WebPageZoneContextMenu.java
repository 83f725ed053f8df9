/*
 * Page-zone context menu adding a shortcut for its Edit URL item.
 */
package com.elverel.test.server.webclientUILib.widgets;

public class WebPageZoneContextMenu extends ContextMenu
{
    public static final String EDIT_URL = "Edit URL...";

    public void editUrl()
    {
        clickMenuItem(EDIT_URL);
    }
}
