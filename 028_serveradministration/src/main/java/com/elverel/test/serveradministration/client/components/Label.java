package com.elverel.test.serveradministration.client.components;

/**
 * This class is a wrapper for label components on the Admin UI.
 */
public class Label extends AdminComponentBase {

	/**
	 * Constructor
	 */
	public Label(String dataTestId) {
		// Located from the whole page by data-tb-test-id.
		super(dataTestId);
	}

	/***
	 * gets label text
	 */
	public String getText() {
		return getElement().getText();
	}

}
