/*
 * Maps a connector type to the form object that fills its connection dialog, and waits until the
 * dialog body is clickable before wrapping it.
 */
package com.elverel.test.server.webclientUILib.vconnEditor.connectors;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;

import org.junit.Assert;

public class ConnectionAttributesFormFactory {
	/**
	 * a factory of ConnectionAttributesForm.
	 */
	public static IConnectionAttributesForm build(SupportedConnectorType connectorType) {
		switch (connectorType) {
			case Postgres:
			case MySQL:
			case SQLServer:
				return new MCDConnectionAttributesForm(PageObjectUtilities
						.waitForElementClickable(MCDConnectionAttributesForm.LOCATE_BY));
			// Any other value fails the test at the assertion, which throws, so the null return is
			// never reached.
			default:
				Assert.assertTrue(false);
				return null;
		}
	}
}
