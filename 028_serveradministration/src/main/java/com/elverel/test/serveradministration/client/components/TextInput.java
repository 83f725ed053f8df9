package com.elverel.test.serveradministration.client.components;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * This class is a wrapper for text input components on the Admin UI.
 */
public class TextInput extends AdminComponentBase {

	public final Label placeholder;
	
	/**
	 * Constructor
	 */
	public TextInput(String dataTestId) {
		super(dataTestId);
		// E.g. "IdentityStore-Domain-TextInput" gives "IdentityStore-Domain-Placeholder".
		String placeholderId = dataTestId.replace("TextInput", "Placeholder");
		this.placeholder = new Label(placeholderId);
	}
	
	public boolean isErrorDisplayed() {
		return getElement().getAttribute("aria-errormessage") != null;
	}
	
	public String getErrorText() {
		String errorId = getElement().getAttribute("aria-errormessage");
		// An empty string means no error is shown.
		return (errorId == null) ? "" : getDriver().findElement(By.id(errorId)).getText();
	}

	/**
	 * gets the text
	 */
	public String getText() {
		// Reads the value attribute because input text isn't exposed by getText.
		return getElement().getAttribute("value");
	}

	/**
	 * set the text
	 */
	public TextInput setText(String text) {
		WebElement element = getElement();
		// Values of password fields are masked in the logs
		boolean isPassword = "password".equals(element.getAttribute("type"));
	    m_logger.debug(String.format("Initial value of %s was <%s>", m_dataTestId, isPassword ? "********" : element.getAttribute("value")));
	    m_logger.info(String.format("%s.setText(\"%s\")", m_dataTestId, isPassword ? "********" : text));
	    // Click to ensure the underlying controls element has focus - saw scenarios where they did not.
	    // IMPORTANT: when clicking, don't simply use .click() because that might do a normal left-click,
	    // and if it hits a link (ie navigate to page) then that will be interrupted by a page reload, leaving ongoing actions broken.
	    Actions actions = new Actions(getDriver());
	    // Moving to the element and clicking through Actions gives it focus before the keys are
	    // sent.
	    actions.moveToElement(element).click().perform();
	    element.sendKeys(Keys.chord(Keys.CONTROL, "a", Keys.DELETE)); // Was failing to clear existing text in some scenarios in Chrome, so tried this - seemed to work?
	    element.clear(); // Sometimes clear() would have no effect. No idea why. Calling it at least now to see if anything pops up in the logs
	    // getText on an input is normally empty, so this line shows little about the value.
	    m_logger.debug(String.format("After clear attempt, the text of %s was <%s>", m_dataTestId, element.getText()));
	    // A null text leaves the field cleared.
	    if (text != null) {
	    	element.sendKeys(text);
	    }
	    m_logger.debug(String.format("Final value of %s was <%s>", m_dataTestId, isPassword ? "********" : element.getAttribute("value")));
	    return this;
	}
	
	/**
	 * returns true if this is a password field.
	 */
	public boolean isPasswordField() {
		String type = getElement().getAttribute("type");
		// Fails if the element has no type attribute.
		return type.equals("password");
	}
}
