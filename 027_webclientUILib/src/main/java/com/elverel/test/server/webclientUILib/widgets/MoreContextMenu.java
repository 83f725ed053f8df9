/*
 * Opens the Map submenu by clicking its item, then builds a MapsContextMenu by reflection.
 */
package com.elverel.test.server.webclientUILib.widgets;

public class MoreContextMenu extends ContextMenu {
	
	private static final String MAP = "Map";
	
	public MapsContextMenu openMapsMenu() throws InstantiationException, IllegalAccessException {
		return openMenu(MAP, MapsContextMenu.class);
	}
	
	private <T extends ContextMenu> T openMenu(String menuItemName, Class<T> contextMenuType) throws InstantiationException, IllegalAccessException {
		clickMenuItem(menuItemName);
		// Class.newInstance needs an accessible no-argument constructor; its two checked
		// exceptions are declared up the chain.
		return contextMenuType.newInstance();
	}
}
