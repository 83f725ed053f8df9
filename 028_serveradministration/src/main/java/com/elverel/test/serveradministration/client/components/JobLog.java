package com.elverel.test.serveradministration.client.components;

import org.openqa.selenium.SearchContext;

/**
 * This class is a wrapper for JobLog components on the Admin UI.
 */
public class JobLog extends AdminComponentBase {

	/**
	 * Constructor
	 */
	public JobLog(String dataTestId) {
		// Located from the whole page through the shared driver.
		super(dataTestId);
	}
	
	/**
	 * Searched inside the given context.
	 */
	public JobLog(SearchContext context, String dataTestId) {
		super(context, dataTestId);
	}

}
