/*
 * Context menu type for the compute-using submenu. Its shared factory wraps a given menu root in
 * this type, so generic submenu code can hand back a ComputeUsingSubMenu.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;

public class ComputeUsingSubMenu extends ContextMenu
{
    /**
     * A single stateless instance is shared, and each call builds a new menu around the given
     * root.
     */
    public static final IContextMenuSubMenuFactory<ComputeUsingSubMenu> COMPUTE_USING_CONTEXT_MENU_FACTORY =
        new IContextMenuSubMenuFactory<ComputeUsingSubMenu>()
        {
            @Override
            public ComputeUsingSubMenu createSubMenuContextMenu(WebElement menuRoot)
            {
                return new ComputeUsingSubMenu(menuRoot);
            }
        };

    public ComputeUsingSubMenu(WebElement menuRoot)
    {
        super(menuRoot);
    }
}
