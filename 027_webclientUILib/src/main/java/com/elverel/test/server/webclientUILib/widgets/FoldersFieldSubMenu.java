/*
 * Models a folders context submenu as a ContextMenu rooted at a given element. It also exposes a
 * shared factory that builds it from a menu root, and an enum of its item labels taken from
 * localized string constants.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.localization.StringConstants;

import org.openqa.selenium.WebElement;

public class FoldersFieldSubMenu extends ContextMenu{
	/**
	 * Implements the ContextMenu submenu-factory interface; each call wraps the given root element
	 * in a new FoldersFieldSubMenu.
	 */
	public static final ContextMenu.IContextMenuSubMenuFactory<FoldersFieldSubMenu> FOLDERS_FIELD_CONTEXT_MENU_FACTORY =
			new IContextMenuSubMenuFactory<FoldersFieldSubMenu>() {

			@Override
			public FoldersFieldSubMenu createSubMenuContextMenu(WebElement menuRoot) {
				return new FoldersFieldSubMenu(menuRoot);
			}
		};
		
        public static enum FoldersMenuItems{
                CREATE_FOLDER(StringConstants.FoldersContextMenuStrings.CREATE_FOLDER),
                ADD_TO_FOLDER(StringConstants.FoldersContextMenuStrings.ADD_TO_FOLDER),
                REMOVE_FROM_FOLDER(StringConstants.FoldersContextMenuStrings.REMOVE_FROM_FOLDER);

                private String m_name;

                FoldersMenuItems(String name){
                        m_name = name;
                }

                /**
                 * Returns the localized label instead of the constant name, so an item prints as
                 * its menu text.
                 */
                public String toString(){
                    return m_name;
                }
        };

        public FoldersFieldSubMenu(WebElement menuRoot) {
            super(menuRoot);
        }
}
