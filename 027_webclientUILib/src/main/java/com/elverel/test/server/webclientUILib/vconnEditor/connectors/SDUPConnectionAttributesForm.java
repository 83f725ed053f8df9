/*
 * Fills the relational dialog's server, database, username and password fields, then signs in with
 * the button click it inherits. Validation runs before any typing, so missing or empty values fail
 * the test without touching the dialog.
 */
package com.elverel.test.server.webclientUILib.vconnEditor.connectors;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.util.Map;

import org.junit.Assert;
import org.openqa.selenium.WebElement;

public class SDUPConnectionAttributesForm extends AbstractConnectionAttributesForm {

	@TabFindBy(dataTbTestId = "relational-dialog-server-text-field-TextInput")
	private TextFieldInputWidget m_server;

	@TabFindBy(dataTbTestId = "relational-dialog-database-text-field-TextInput")
	private TextFieldInputWidget m_database;

	@TabFindBy(dataTbTestId = "relational-dialog-username-text-field-TextInput")
	private TextFieldInputWidget m_username;

	@TabFindBy(dataTbTestId = "relational-dialog-password-text-field-TextInput")
	private TextFieldInputWidget m_password;

	/**
	 * Package-private constructor; instances come only from code in this package.
	 */
	SDUPConnectionAttributesForm(WebElement rootElement) {
		super(rootElement);
	}

	@Override
	public void connect(Map<String, String> para) {
		validateParameters(para);
        m_server.setText(para.get("server"));
		m_database.setText(para.get("database"));
		m_username.setText(para.get("username"));
		m_password.setText(para.get("password"));
		// Sign-in is the last step, so a subclass that adds fields must set them before calling
		// this method.
		signIn();
	}

	@Override
	public void validateParameters(Map<String, String> para) {
        // Key presence is checked first, so the emptiness check never dereferences the null
        // returned for a missing key.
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
