package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.widgets.Shelf;

import org.openqa.selenium.WebDriver;

/**
 *         Page object model for the Vizportal Dashboard View Mode page.
 */
public class DashboardViewModePage extends ViewModePage
{

	/**
	 * Creates the page object model for a dashboard in view mode.
	 *
	 * @param pageUrl the destination url for the page
	 * @return the view mode page
	 */
	public static DashboardViewModePage createDashboardViewModePage (UrlModel pageUrl)
	{
		// This changes the caller's UrlModel as well, because the relative URL is set on the
		// object that was passed in.
		pageUrl.setRelativeUrl("views");
		return new DashboardViewModePage(pageUrl);
	}

	/**
	 * Wrapper that calls createDashboardViewModePage on current URL in the web driver. Useful to get a pageUrl from a
	 * previous page.
	 */
	public static <T extends ViewModePage> T getPageObjectFromCurrentUrl()
	{
		// The driver leaves any iframe first, so getCurrentUrl reports the top-level page URL.
		WebDriverInstance.getDriver().switchTo().defaultContent();

		// Get relative URL from REST of current URL
		UrlModel pageUrl = new UrlModel().setOrganicUrlAndIgnoreAllParameters(WebDriverInstance.getDriver().getCurrentUrl());

		// This is an unchecked cast: the object is always a DashboardViewModePage, whatever type T
		// the caller asks for.
		return (T) createDashboardViewModePage(pageUrl);
	}

	protected DashboardViewModePage (UrlModel pageUrl)
	{
		this(pageUrl, false);
	}

	protected DashboardViewModePage (UrlModel pageUrl, boolean onlineViewMode)
	{
		super(pageUrl, onlineViewMode);
	}

	public void navigateToPageAsync(boolean needsAuth)
	{
		WebDriver driver = WebDriverInstance.getDriver();
		this.m_logger.debug("navigating to <" + this.getTargetUrl() + ">");
		// driver.get loads the page and returns; needsAuth is ignored, and the method does not
		// wait for the viz to appear.
		driver.get(this.getTargetUrl());
	}

	////////////////////////////////////////////////////////////
	// These are the child classes that form the UI of this page.

	public Shelf getFiltersShelf()
	{
		return Shelf.getFiltersShelf();
	}
}
