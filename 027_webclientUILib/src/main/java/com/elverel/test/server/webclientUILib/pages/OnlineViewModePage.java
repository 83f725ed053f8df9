package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.utils.UrlModel;

/**
 *         Page object model for the Vizportal Dashboard View Mode page.
 */
public class OnlineViewModePage extends DashboardViewModePage
{
	protected OnlineViewModePage (UrlModel pageUrl)
	{
		// The true argument selects online view mode in the base class.
		super(pageUrl, true);
	}

	/**
	 * Creates the page object model for a dashboard in view mode.
	 *
	 * @param pageUrl the destination url for the page
	 * @return the view mode page
	 */
	public static OnlineViewModePage createOnlineViewModePage (UrlModel pageUrl)
	{
		// This changes the caller's UrlModel, just as createDashboardViewModePage does.
		pageUrl.setRelativeUrl("views");
		return new OnlineViewModePage(pageUrl);
	}
}
