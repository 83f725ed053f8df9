/*
 * Context menu for a device layout, with one action that clicks the Delete Layout item.
 */
package com.elverel.test.server.webclientUILib.widgets;

public class DeviceLayoutMoreActionsContextMenu extends ContextMenu {

    private static final String DELETE_LAYOUT_MENU_ITEM = "Delete Layout";

    public void deleteDeviceLayout() {
        clickMenuItem(DELETE_LAYOUT_MENU_ITEM);
    }
}
