/*
 * Selects entries of the layout context menu by their visible label text: each click method passes
 * one "Add ... Layout" label to the inherited clickMenuItem, and each presence check passes that
 * same label to isMenuItemPresent.
 */
package com.elverel.test.server.webclientUILib.widgets;

public class DSDNewLayoutContextMenu extends ContextMenu{

	private static final String TABLET_LAYOUT = "Add Tablet Layout";
	private static final String DESKTOP_LAYOUT = "Add Desktop Layout";
	private static final String PHONE_LAYOUT = "Add Phone Layout";
	
	public void clickAddDesktopLayout(){
		clickMenuItem(DESKTOP_LAYOUT);
	}
	
	public void clickAddTabletLayout(){
		clickMenuItem(TABLET_LAYOUT);
	}
	
	public void clickAddPhoneLayout(){
		clickMenuItem(PHONE_LAYOUT);
	}
	
	public boolean isDesktopLayoutPresent(){
		return isMenuItemPresent(DESKTOP_LAYOUT);
	}
	
	public boolean isTabletLayoutPresent(){
		return isMenuItemPresent(TABLET_LAYOUT);
	}
	
	public boolean isPhoneLayoutPresent(){
		return isMenuItemPresent(PHONE_LAYOUT);
	}
}
