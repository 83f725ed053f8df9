/*
 * The contract for connector dialogs: check the credentials, fill them in, and sign in.
 */
package com.elverel.test.server.webclientUILib.vconnEditor.connectors;

import java.util.Map;

public interface IConnectionAttributesForm {

	void connect(Map<String, String> connectionCredentials);

	void signIn();

	void validateParameters(Map<String, String> connectionCredentials);
}
