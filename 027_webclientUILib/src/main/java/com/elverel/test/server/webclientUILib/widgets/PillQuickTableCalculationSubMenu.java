/*
 * Wraps an opened submenu in the ContextMenu API. The static factory lets openSubMenu build this
 * type from the submenu's root element.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;

public class PillQuickTableCalculationSubMenu extends ContextMenu {

    // Static factory to create instances of this context menu type.
    public static final IContextMenuSubMenuFactory<PillQuickTableCalculationSubMenu> QUICK_TABLE_CALC_CONTEXT_MENU_FACTORY =
            new IContextMenuSubMenuFactory<PillQuickTableCalculationSubMenu>() {
        @Override
        public PillQuickTableCalculationSubMenu createSubMenuContextMenu(final WebElement menuRoot) {
            // Each call makes a new wrapper around the given root element.
            return new PillQuickTableCalculationSubMenu(menuRoot);
        }
    };

    public PillQuickTableCalculationSubMenu(final WebElement menuRoot) {
        super(menuRoot);
    }
}
