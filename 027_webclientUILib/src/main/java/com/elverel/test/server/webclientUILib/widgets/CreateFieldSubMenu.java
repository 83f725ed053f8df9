package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.localization.StringConstants;

import org.openqa.selenium.WebElement;

/**
 * Context menu class for testing the Create fields submenu widget.
 */
public class CreateFieldSubMenu extends ContextMenu
{

	/**
	 * Values for all of the top level menu items in the create field submenu
	 */
	public enum CreateMenuItems
	{
		/**
		 * Each item's display text comes from the localized string constants, so toString yields
		 * the visible menu label.
		 */
		CALCULATED_FIELD(StringConstants.CreateContextMenuStrings.CALCULATED_FIELD),
		GROUP(StringConstants.CreateContextMenuStrings.GROUP),
		BINS(StringConstants.CreateContextMenuStrings.BINS),
		LOD_CALCULATION(StringConstants.CreateContextMenuStrings.LOD_CALCULATION);

		private String m_name;

		private CreateMenuItems(String name)
		{
			m_name = name;
		}

		@Override
		public String toString()
		{
			return m_name;
		}
	}

	/**
	 * Lets the generic context menu code build this typed submenu from the root element of the
	 * opened submenu.
	 */
	public static final IContextMenuSubMenuFactory<CreateFieldSubMenu> CREATE_FIELD_CONTEXT_MENU_FACTORY = 
		new IContextMenuSubMenuFactory<CreateFieldSubMenu>()
		{
			@Override
			public CreateFieldSubMenu createSubMenuContextMenu(WebElement menuRoot) 
			{
				return new CreateFieldSubMenu(menuRoot);
			}
		};

		/**
		 * The constructor is public as well, so the submenu can also be built directly from a
		 * known root element.
		 */
		public CreateFieldSubMenu(WebElement menuRoot) 
		{
			super(menuRoot);
		}

}
