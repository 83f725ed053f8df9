package com.elverel.test.serveradministration.client.components;

import org.openqa.selenium.SearchContext;

/**
 * This class is a wrapper for radio button components on the Admin UI.
 */
public class RadioButton extends AdminComponentBase {

	/**
	 * constructor
	 */
	public RadioButton(String dataTestId) {
		super(dataTestId);
	}
	
	/**
	 * Use this form when the button has to be clicked through its label.
	 */
	public RadioButton(String dataTestId, String labelTestId) {
		super(dataTestId, labelTestId);
	}

	public RadioButton(SearchContext context, String dataTestId) {
		super(context, dataTestId);
	}

	/**
	 * check is expected radio button is selected or not
	 */
	public boolean isSelected() {
		// Logged so each state check shows up in the test output.
		boolean isSelected = getElement().isSelected();
		m_logger.info(
				String.format("RadioButton %s is %s", m_dataTestId, (isSelected ? "selected" : "not selected")));
		return isSelected;
	}

	/**
	 * select expected radio button
	 */
	public void click() {
		if (m_labelTestId != null) {
			m_logger.info(String.format("Clicking RadioButton %s through Label %s", m_dataTestId, m_labelTestId));
			// Some radio buttons cannot be clicked directly. The labels are used to select the buttons.
			getElementLabel().click();
		} else {
			m_logger.info(String.format("Clicking RadioButton %s", m_dataTestId));
			getElement().click();
		}
	}

}
