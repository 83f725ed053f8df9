package com.elverel.test.serveradministration.client.components;

import org.openqa.selenium.SearchContext;

/**
 * This class is a wrapper for statusbox components on the Admin UI.
 */
public class StatusBox extends AdminComponentBase {

	/**
	 * Constructor
	 */
	public StatusBox(String dataTestId) {
		// Located from the whole page through the shared driver.
		super(dataTestId);
	}

	public StatusBox(SearchContext context, String dataTestId) {
		super(context, dataTestId);
	}

	/***
	 * gets the background color of the status box.
	 */
	public String getColor() {
		// Returns the computed CSS colour string as the browser reports it.
		return getElement().getCssValue("background-color");
	}

}
