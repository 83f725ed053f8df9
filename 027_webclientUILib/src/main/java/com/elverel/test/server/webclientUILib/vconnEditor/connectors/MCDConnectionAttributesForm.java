/*
 * Fills the connection dialog for the MySQL, PostgreSQL and SQL Server connectors, which is the
 * form the factory builds for those three types. connect first asserts that server, database,
 * username and password are present and non-empty. It then types each value into a text field
 * located by test id, types the port only when one is given, and signs in. signIn clicks the
 * button and blocks until the dialog root is no longer displayed.
 */
package com.elverel.test.server.webclientUILib.vconnEditor.connectors;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.Map;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class MCDConnectionAttributesForm extends Control implements IConnectionAttributesForm {
	public static final By LOCATE_BY = TabBy.dataTbTestId("connect-dialog-Dialog-Body");

	@TabFindBy(dataTbTestId = "server-textfield-TextInput")
	private TextFieldInputWidget m_server;

	@TabFindBy(dataTbTestId = "dbname-textfield-TextInput")
	private TextFieldInputWidget m_database;

	@TabFindBy(dataTbTestId = "username-textfield-TextInput")
	private TextFieldInputWidget m_username;

	@TabFindBy(dataTbTestId = "password-textfield-TextInput")
	private TextFieldInputWidget m_password;

	@TabFindBy(dataTbTestId = "port-textfield-TextInput")
	private TextFieldInputWidget m_port;

	@TabFindBy(dataTbTestId = "signIn-button-Button")
	private ButtonWidget m_signInButton;

	public MCDConnectionAttributesForm(WebElement rootElement) {
		super(rootElement);
	}

	@Override
	public void connect(Map<String, String> para) {
		// Validation runs first, so bad input fails the test before any field is typed.
		validateParameters(para);
        m_server.setText(para.get("server"));
		m_database.setText(para.get("database"));
		m_username.setText(para.get("username"));
        m_password.setText(para.get("password"));
		// Port is optional: a missing key or an empty string leaves the field as the dialog shows
		// it.
		if (para.containsKey("port") && !para.get("port").isEmpty()) {
			m_port.setText(para.get("port"));
		}
		signIn();
	}

	@Override
	public void signIn() {
		m_signInButton.clickButton();
		// wait for the dialog to go away
		new WebDriverWait(getDriver(), 160).ignoring(StaleElementReferenceException.class)
				.until(d -> !isElementDisplayed(getWrappedElement()));
	}

	@Override
	public void validateParameters(Map<String, String> para) {
        // Presence is asserted before emptiness, so the second assertion never calls isEmpty on
        // the null that a missing key returns.
        Assert.assertTrue(para.containsKey("server")
                && para.containsKey("database")
                && para.containsKey("username")
                && para.containsKey("password"));
        Assert.assertTrue(!para.get("server").isEmpty()
                && !para.get("database").isEmpty()
                && !para.get("username").isEmpty()
                && !para.get("password").isEmpty());
	}
}
