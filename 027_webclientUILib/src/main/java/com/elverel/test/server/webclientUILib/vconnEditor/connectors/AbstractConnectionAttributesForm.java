/*
 * Base class for connection attribute forms whose root is found by the connection-info section
 * class name. It supplies signIn by clicking a sign-in button located by test id, and leaves
 * connect and validateParameters to subclasses.
 */
package com.elverel.test.server.webclientUILib.vconnEditor.connectors;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public abstract class AbstractConnectionAttributesForm extends Control implements IConnectionAttributesForm {

	public static final By LOCATE_BY = By.className("RelationalDialog__connectionInfoSection");

	@TabFindBy(dataTbTestId = "relational-dialog-sign-in-button-Button")
	private ButtonWidget m_signInButton;

	/**
	 * Package-private, so only classes in this package can extend or create it.
	 */
	AbstractConnectionAttributesForm(WebElement rootElement) {
		super(rootElement);
	}

	@Override
	public void signIn() {
		m_signInButton.clickButton();
	}
}
