/*
 * Wraps the overlay that holds the View Data settings menu and offers a way to flip its
 * show-aliases item.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class ViewDataSettingsMenu extends Control {

	@TabFindBy(dataTbTestId = "settings-button-menu-ListMenu")
	private ListMenuWidget m_settingsMenu;
	
	@TabFindBy(dataTbTestId = "settings-button-menu-show-aliases-MenuItem")
	private WebElement m_showAliasesButton;

	private static final By LOCATOR = TabBy.dataTbTestId("Overlay-Root");
	
	public ViewDataSettingsMenu() {
		super(LOCATOR);
	}
	
	public void toggleAliases(){
		// Waits for the list menu before clicking the item, then waits for the menu to disappear,
		// so the caller continues only after the menu has closed.
		waitForElementToLoad(m_settingsMenu);
		m_showAliasesButton.click();
		waitForInvisible(m_settingsMenu);
	}
}
