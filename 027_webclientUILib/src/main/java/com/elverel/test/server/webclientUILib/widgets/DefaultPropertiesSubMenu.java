/*
 * Models a field's default-properties submenu as a ContextMenu: a shared factory wraps a given
 * submenu root element in this class, and an enum holds the item labels, taken from localized
 * string constants.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.localization.StringConstants;

import org.openqa.selenium.WebElement;

/**
 * ContextMenu implementation for a field's default properties sub menu
 */
public class DefaultPropertiesSubMenu extends ContextMenu {

    /**
     * Stateless and shared; each createSubMenuContextMenu call builds a fresh instance around the
     * root element it is passed.
     */
    public static final ContextMenu.IContextMenuSubMenuFactory<DefaultPropertiesSubMenu> DEFAULT_PROPERTIES_CONTEXT_MENU_FACTORY =
        new ContextMenu.IContextMenuSubMenuFactory<DefaultPropertiesSubMenu>() {
            @Override
            public DefaultPropertiesSubMenu createSubMenuContextMenu(WebElement menuRoot) {
                return new DefaultPropertiesSubMenu(menuRoot);
            }
        };

    /**
     * Enum containing menu items
     */
    public enum DefaultPropertiesMenuItems {
        SORT(StringConstants.FieldDefaultPropertiesMenu.DEFAULT_SORT),
        CLEAR_SORT(StringConstants.FieldDefaultPropertiesMenu.DEFAULT_CLEAR_SORT);

        private String m_name;

        private DefaultPropertiesMenuItems(String name) {
            m_name = name;
        }

        /**
         * Returns the localized label instead of the constant name, so SORT yields its label text
         * rather than "SORT".
         */
        public String toString() {
            return m_name;
        }
    }

    public DefaultPropertiesSubMenu(WebElement menuRoot){
        super(menuRoot);
    }

}
