/*
 * Wraps one device layout entry on the page as a control, and finds its more-actions icon inside
 * that entry. Clicking the icon waits for pending server commands, then returns the context menu
 * holding the layout's actions.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class DeviceLayoutItem extends Control {
    private static final String MORE_ACTIONS_ICON_CLASSNAME = "tabAuthMoreActionsIcon";
    public static final String DEVICE_LAYOUT_ITEM_XPATH_LOCATOR = ".//div[contains(@class, DEVICE_LAYOUT_CLASSNAME) and text() = '%s']";

    @FindBy(className = MORE_ACTIONS_ICON_CLASSNAME)
    protected WebElement m_moreActionsIcon;

    public DeviceLayoutItem(WebElement deviceLayoutItem) {
        super(deviceLayoutItem);
    }

    /**
     * The wait runs before the menu object is built, so later menu clicks start only after the
     * server has finished handling the icon click.
     */
    public DeviceLayoutMoreActionsContextMenu clickOnMoreActionsIcon() {
        clickOrTap(m_moreActionsIcon);

        ServerCommandWrapper.waitForCommandsToComplete();
        return new DeviceLayoutMoreActionsContextMenu();
    }
}
