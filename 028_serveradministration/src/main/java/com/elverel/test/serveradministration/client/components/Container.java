package com.elverel.test.serveradministration.client.components;

import org.openqa.selenium.SearchContext;

/**
 * This class is a wrapper for container components on the Admin UI. You can
 * call methods to make sure the div is present. This control will be used to
 * navigate to other admin components contained in the div.
 */
public class Container extends AdminComponentBase {

	/**
	 * Constructor
	 */
	public Container(String dataTestId) {
		// Located from the whole page through the shared driver.
		super(dataTestId);
	}

	/**
	 * Lookups of the container itself are made inside the given context.
	 */
	public Container(SearchContext context, String dataTestId) {
		super(context, dataTestId);
	}

}
