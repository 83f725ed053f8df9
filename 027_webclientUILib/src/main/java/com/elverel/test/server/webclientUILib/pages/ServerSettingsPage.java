/*
 * Page object for a server settings page that exposes a single guest-settings widget. The widget
 * is resolved through PageObjectUtilities once, when the page object is built, and the getter
 * hands back that same instance.
 */
package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.webclientUILib.widgets.ServerGuestSettings;

public class ServerSettingsPage extends VizportalPageBase<ServerSettingsPage> {

	
	private ServerGuestSettings m_serverGuestSettings = PageObjectUtilities.getPlatformSpecificWidget(ServerGuestSettings.class);

	public ServerSettingsPage(String relativeUrl, String queryParams) {
		super(relativeUrl, queryParams);
	}
	
	public ServerGuestSettings getServerGuestSettings() {
		return m_serverGuestSettings;
	}
}
