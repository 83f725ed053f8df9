/*
 * Checks that an LDAP user can be imported by UID or by email address. In both cases it expects
 * the user's friendly name, the UID as the ID, and the user's domain. Each method reads these
 * fields from the user record and makes one validator call.
 */
package com.elverel.test.server.serverRestApiUtils;

import com.elverel.test.server.configuration.LdapUser;

public class TestImportUserFromLdapUtils {
	
	private IUserImportValidator m_userImportValidator;
	
	public TestImportUserFromLdapUtils(IUserImportValidator userImportValidator){
		m_userImportValidator = userImportValidator;
	}
	
	public void testImportUserByUID(LdapUser ldapUser){
		
		String uid = ldapUser.getUid();
		String friendlyName = ldapUser.getFriendlyName();
		String domainName = ldapUser.getFqdn();
		
		m_userImportValidator.importAndValidateUser(uid, friendlyName, uid, domainName);
	}	
	
	public void testImportUserByEmail(LdapUser ldapUser){
		
		String email = ldapUser.getEmail();
		String friendlyName = ldapUser.getFriendlyName();
		String uid = ldapUser.getUid();
		String domainName = ldapUser.getFqdn();
		
		m_userImportValidator.importAndValidateUser(email, friendlyName, uid, domainName);
	}
	
	
}
