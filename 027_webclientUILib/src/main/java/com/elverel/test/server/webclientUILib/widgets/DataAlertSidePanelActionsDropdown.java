/*
 * Typed menu-button wrapper around the given element; its generic argument makes the opened menu a
 * ListMenuWidget, whose items callers select by label.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.sharedwidgets.MenuButtonWidget;

import org.openqa.selenium.WebElement;

public class DataAlertSidePanelActionsDropdown extends MenuButtonWidget<ListMenuWidget> {

	public DataAlertSidePanelActionsDropdown(WebElement element) {
		super(element);
	}
}
