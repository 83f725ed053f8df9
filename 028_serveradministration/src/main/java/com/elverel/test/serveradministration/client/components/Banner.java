package com.elverel.test.serveradministration.client.components;

import org.openqa.selenium.SearchContext;

/**
 * This class is a wrapper for banner components on the Admin UI.
 */
public class Banner extends AdminComponentBase {

	/**
	 * Constructor
	 */
	public Banner(String dataTestId) {
		// Located from the whole page through the shared driver.
		super(dataTestId);
	}

	public Banner(SearchContext context, String dataTestId) {
		super(context, dataTestId);
	}

	/**
	 * gets the banner text
	 */
	public String getText() {
		// Visible text only, as rendered by the browser.
		return getElement().getText();
	}
	
}
