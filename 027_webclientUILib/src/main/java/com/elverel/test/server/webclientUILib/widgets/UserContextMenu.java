/*
 * Runs user menu actions: signing out, and opening preferences, which come up in a new browser
 * window.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.webclientUILib.localization.StringConstants;

import java.util.Set;

public class UserContextMenu extends ContextMenu {

	public void signOut() {
		// Only click the menu item, without waiting.
		clickMenuItemNoWait(StringConstants.AuthoringMastheadStrings.SIGN_OUT);
	}

	public void userPreferences() {
		// The handles are captured before the click so switchToNewPage can tell the newly opened
		// window from the existing ones.
		Set<String> beforeWindowHandles  = BrowserUtils.getCurrentWindowHandles();
		clickMenuItemNoWait(StringConstants.AuthoringMastheadStrings.USER_PREFERENCES);
		BrowserUtils.switchToNewPage(beforeWindowHandles);
	}
}
