package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base class for the authoring menu bar.
 */
public abstract class AuthoringMenuBarBase extends Control {

	@FindBy(className = "tabAuthMenuBarExit") protected WebElement m_webAuthMenuBarExit;

	public AuthoringMenuBarBase(By locator) {
		super(locator);
	}

	/**
	 * Supplies the title that identifies the save dialog; each subclass decides which dialog text
	 * to match.
	 */
	protected abstract String getSaveWorkbookDialogTitle();

	/**
	 * Clicks the exit button and waits for the save dialog to be displayed.
	 *
	 * @return The popup dialog if prompted to
	 */
	public SaveWorkbookOnCloseDialogBox exitAndGetSaveDialog() {
		clickExit();
		final SaveWorkbookOnCloseDialogBox saveWorkbookOnCloseDialogBox =
				new SaveWorkbookOnCloseDialogBox(getSaveWorkbookDialogTitle());
		// Waits up to 10 seconds for the dialog; if it never shows, the wait times out instead of
		// returning a dialog that isn't there.
		final WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(d -> saveWorkbookOnCloseDialogBox.isDisplayed());
		return saveWorkbookOnCloseDialogBox;
	}

	/**
	 * Clicks the exit button. This code blocks until the expected browser transition
	 * happens (since the exit button will take us to another page, either viz mode
	 * or dash mode.
	 *
	 * This occurs when no changes have occurred to the sheet/dashboard
	 *
	 * If you need to wait until the save prompt happens, use exitAndGetSaveDialog()
	 * @return the view mode page
	 */
	public ViewModePage exitAndDontExpectSaveDialog() {
		// The URL has to be read before clicking, because the wait afterwards compares against it
		// to detect the page transition.
		String urlBeforeClose = getDriver().getCurrentUrl();
		clickExit();
		return getViewModePageAfterExit(urlBeforeClose);
	}

	/** After clicking the exit button, create an appropriate ViewModePage object.
	 */
	protected ViewModePage getViewModePageAfterExit(String urlBeforeExit) {
		// poll for the url to change
		waitForUrlToChange(urlBeforeExit);

		// A DashboardViewModePage object is used for either a dashboard or a sheet.
		ViewModePage viewModePage = DashboardViewModePage.createDashboardViewModePage(new UrlModel(getDriver().getCurrentUrl()));
		// The page load wait comes before the viz wait, so the viz is only polled once the new
		// page exists.
		viewModePage.waitTillPageIsLoaded();
		viewModePage.waitForVizToLoad();
		return viewModePage;
	}

	protected void clickExit() {
		clickOrTap(m_webAuthMenuBarExit);
	}

	/**
	 * Waits up to 15 seconds until the browser URL differs from the given one. If exiting leaves
	 * the URL unchanged, this times out.
	 */
	private void waitForUrlToChange(final String urlBeforeClose) {
		final WebDriverWait wait = new WebDriverWait(getDriver(), 15);
		wait.until(d -> !d.getCurrentUrl().equals(urlBeforeClose));
	}
}
