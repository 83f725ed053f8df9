package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;

/**
 * Create a context menu for the relative to value popup in object graph.
 * 
 *
 */
public class RelativeToSubMenu extends ContextMenu{

    /**
     * factory to get the context menu with the provided menu items.
     */
    public static final ContextMenu.IContextMenuSubMenuFactory<RelativeToSubMenu> RELATIVE_TO_CONTEXT_MENU_FACTORY =
        new ContextMenu.IContextMenuSubMenuFactory<RelativeToSubMenu>() {
            /**
             * Return the relative to context menu.
             * @param menuRoot This is the menu items need to be added pass in. 
             * @return The relative to context menu. 
             */
            @Override
            public RelativeToSubMenu createSubMenuContextMenu(WebElement menuRoot) {
                // Lets ContextMenu build this typed submenu from the root element it finds.
                return new RelativeToSubMenu(menuRoot);
            }
        };
        
    /**
     * Creates the relative to context menu.
     * @param menuRoot This is the menu items need to be added pass in. 
     */
    public RelativeToSubMenu(WebElement menuRoot) {
        super(menuRoot);
    }

}
