/*
 * Context menu for floating order choices, holding the four stacking options as an enum whose text
 * is each menu label. A public factory lets the ContextMenu base build this type from a submenu
 * root element.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;

public class FloatingOrderContextMenu extends ContextMenu
{
    /**
     * Implements the base submenu factory interface; each call wraps the given menu root in a new
     * instance of this class.
     */
    public static final ContextMenu.IContextMenuSubMenuFactory<FloatingOrderContextMenu> FLOATING_ORDER_CONTEXT_MENU_FACTORY = new ContextMenu.IContextMenuSubMenuFactory<FloatingOrderContextMenu>()
    {
        @Override
        public FloatingOrderContextMenu createSubMenuContextMenu(WebElement menuRoot)
        {
            return new FloatingOrderContextMenu(menuRoot);
        }
    };
    
    /**
     * Enum for the different float order context menu options
     */
    public enum FloatingOrder
    {
        BRING_TO_FRONT("Bring to Front"),
        BRING_FORWARD("Bring Forward"),
        SEND_TO_BACK("Send to Back"),
        SEND_BACKWARD("Send Backward");
        
        private String m_value;
        
        FloatingOrder(String value)
        {
            m_value = value;
        }
        
        /**
         * Gives the label text, not the constant name.
         */
        @Override
        public String toString()
        {
            return m_value;
        }
    }
    
    public FloatingOrderContextMenu()
    {
        super();
    }
    
    protected FloatingOrderContextMenu(WebElement menuRoot)
    {
        super(menuRoot);
    }
}
