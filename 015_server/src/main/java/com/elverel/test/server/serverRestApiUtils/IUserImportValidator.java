/*
 * Imports a user from a lookup string and checks the resulting identity.
 */
package com.elverel.test.server.serverRestApiUtils;

public interface IUserImportValidator {
	public void importAndValidateUser(String userToImport, String expectedUserName, String expectedUID, String expectedDomain);
}
