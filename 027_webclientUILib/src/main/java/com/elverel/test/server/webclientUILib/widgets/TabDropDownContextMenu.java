/*
 * Treats a context-menu item as checked when its element holds at least one child with the
 * tabMenuItemRadioIcon class.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class TabDropDownContextMenu extends ContextMenu {

    @Override
    public boolean isMenuItemChecked(final String itemName) {
        WebElement e = getMenuItemWebElement(itemName);
        return (e.findElements(By.className("tabMenuItemRadioIcon")).size() > 0);
    }
}
