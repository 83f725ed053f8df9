/*
 * Drives the server add-site page. createNewSite clicks the add-new-site button, then waits up to
 * five seconds for the dialog's cancel button to become visible. It returns a NewSiteCreateDialog
 * even when that wait times out, logging only a warning. isNewSiteButtonEnabled reports whether
 * the button is both shown and enabled.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.NewSiteCreateDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.DataTestIdElementLocator;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AddNewSitePage extends PageRequestWrapper<AddNewSitePage> {

	final static String RELATIVE_URL = "server/addSite";
	private static final String NEW_SITE_DIALOG_CLOSE_BUTTON_ID = "confirm-action-dialog-cancel-Button";

	@CacheLookup
	@CustomByAnyTestId("add-new-site-Button")
	private ButtonWidget m_newSite;

	public AddNewSitePage() {
		super(RELATIVE_URL, null);
		Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
	}

	public NewSiteCreateDialog createNewSite() {
		m_newSite.clickButton();
		DataTestIdElementLocator newSiteDialogLocator =
				new DataTestIdElementLocator(getDriver(), NEW_SITE_DIALOG_CLOSE_BUTTON_ID);
		// The number is the wait's timeout in seconds; the wait polls until the locator's element
		// is visible.
		WebDriverWait wait = new WebDriverWait(getDriver(), 5);
		try {
			wait.until(ExpectedConditions.visibilityOfElementLocated(newSiteDialogLocator.getSelector()));
		} catch (TimeoutException e) {
			m_logger.warn(
					"Failed to confirm New Site Dialog on create new site button click");
		}
		return new NewSiteCreateDialog();
	}

	public boolean isNewSiteButtonEnabled() {
		return m_newSite.isDisplayed() && m_newSite.isEnabled();
	}
}
