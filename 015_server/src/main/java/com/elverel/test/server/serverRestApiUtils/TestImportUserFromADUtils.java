/*
 * Drives a validator through several ways of naming one Active Directory user on import: the bare
 * account name, the domain-qualified account name, the full UPN, the UPN prefix, domain-qualified
 * forms of those, and the friendly name. Each scenario method derives these strings from the same
 * user record. It then makes one validator call per form, passing the expected friendly name, ID
 * and domain. The scenarios differ only in which forms they try and which ID they expect back. The
 * validator is set once in the constructor and shared by every scenario.
 */
package com.elverel.test.server.serverRestApiUtils;

import com.elverel.test.server.configuration.ActiveDirectoryUser;

public class TestImportUserFromADUtils {

	private IUserImportValidator m_userImportValidator;
	
	public TestImportUserFromADUtils(IUserImportValidator userImportValidator){
		m_userImportValidator = userImportValidator;
	}
	
	/**
	 * Expects every lookup form to resolve to the account name as ID. If the UPN has no '@',
	 * computeUpnPrefix throws IllegalArgumentException before any import is attempted.
	 */
	public void testUpnPrefixSameAsSamAccountName(ActiveDirectoryUser activeDirectoryUser){
		
		String samAccountName = activeDirectoryUser.getSamAccountName();
		String friendlyName = activeDirectoryUser.getFriendlyName();
		String upn = activeDirectoryUser.getUpn();
		String domainName = activeDirectoryUser.getFqdn();
		
		String samAccountNameWithDomain = getImportStringWithDomain(domainName, samAccountName);
		String upnWithDomain = getImportStringWithDomain(domainName, upn);
		String upnPrefix = computeUpnPrefix(upn);
		String upnPrefixWithDomain = getImportStringWithDomain(domainName, upnPrefix);
		
		
		// testImportUserByActiveDirectoryId
		m_userImportValidator.importAndValidateUser(samAccountName, friendlyName, samAccountName, domainName);
		m_userImportValidator.importAndValidateUser(samAccountNameWithDomain, friendlyName, samAccountName, domainName);

		m_userImportValidator.importAndValidateUser(upn, friendlyName, samAccountName, domainName);
		m_userImportValidator.importAndValidateUser(upnPrefix, friendlyName, samAccountName, domainName);

		m_userImportValidator.importAndValidateUser(upnWithDomain, friendlyName, samAccountName, domainName);
		m_userImportValidator.importAndValidateUser(upnPrefixWithDomain, friendlyName, samAccountName, domainName);
		
		// testImportUserByFriendlyName
		m_userImportValidator.importAndValidateUser(friendlyName, friendlyName, samAccountName, domainName);
	}
	
	/**
	 * Issues the same seven calls with the same expectations as testUpnPrefixSameAsSamAccountName.
	 * So even a UPN prefix unlike the account name must still resolve to the account name as ID.
	 */
	public void testUpnPrefixDifferentFromSamAccountName(ActiveDirectoryUser activeDirectoryUser){
		
		String samAccountName = activeDirectoryUser.getSamAccountName();
		String friendlyName = activeDirectoryUser.getFriendlyName();
		String upn = activeDirectoryUser.getUpn();
		String domainName = activeDirectoryUser.getFqdn();
		
		String samAccountNameWithDomain = getImportStringWithDomain(domainName, samAccountName);
		String upnWithDomain = getImportStringWithDomain(domainName, upn);
		String upnPrefix = computeUpnPrefix(upn);
		String upnPrefixWithDomain = getImportStringWithDomain(domainName, upnPrefix);
		
		
		// testImportUserByActiveDirectoryId
		m_userImportValidator.importAndValidateUser(samAccountName, friendlyName, samAccountName, domainName);
		m_userImportValidator.importAndValidateUser(samAccountNameWithDomain, friendlyName, samAccountName, domainName);

		m_userImportValidator.importAndValidateUser(upn, friendlyName, samAccountName, domainName);
		m_userImportValidator.importAndValidateUser(upnPrefix, friendlyName, samAccountName, domainName);

		m_userImportValidator.importAndValidateUser(upnWithDomain, friendlyName, samAccountName, domainName);
		m_userImportValidator.importAndValidateUser(upnPrefixWithDomain, friendlyName, samAccountName, domainName);
		
		// testImportUserByFriendlyName
		m_userImportValidator.importAndValidateUser(friendlyName, friendlyName, samAccountName, domainName);
	}
	
	/**
	 * Matches the previous scenario except that the domain-qualified full UPN must come back with
	 * the UPN prefix as its ID. The bare UPN and the domain-qualified prefix still expect the
	 * account name.
	 */
	public void testUpnPrefixDifferentFromSamAccountNameUpnPrefixLongerThanTwenty(ActiveDirectoryUser activeDirectoryUser){
		
		String samAccountName = activeDirectoryUser.getSamAccountName();
		String friendlyName = activeDirectoryUser.getFriendlyName();
		String upn = activeDirectoryUser.getUpn();
		String domainName = activeDirectoryUser.getFqdn();
		
		String samAccountNameWithDomain = getImportStringWithDomain(domainName, samAccountName);
		String upnWithDomain = getImportStringWithDomain(domainName, upn);
		String upnPrefix = computeUpnPrefix(upn);
		String upnPrefixWithDomain = getImportStringWithDomain(domainName, upnPrefix);
		
		
		// testImportUserByActiveDirectoryId
		m_userImportValidator.importAndValidateUser(samAccountName, friendlyName, samAccountName, domainName);
		m_userImportValidator.importAndValidateUser(samAccountNameWithDomain, friendlyName, samAccountName, domainName);

		m_userImportValidator.importAndValidateUser(upn, friendlyName, samAccountName, domainName);
		m_userImportValidator.importAndValidateUser(upnPrefix, friendlyName, samAccountName, domainName);

		// This is the only call in this method that expects upnPrefix rather than samAccountName
		// as the ID.
		m_userImportValidator.importAndValidateUser(upnWithDomain, friendlyName, upnPrefix, domainName);
		m_userImportValidator.importAndValidateUser(upnPrefixWithDomain, friendlyName, samAccountName, domainName);
		
		// testImportUserByFriendlyName
		m_userImportValidator.importAndValidateUser(friendlyName, friendlyName, samAccountName, domainName);
	}
	
	
	/**
	 * Makes six calls instead of seven: the bare UPN prefix is not tried. Both the bare and the
	 * domain-qualified full UPN are expected to resolve to the UPN prefix as ID, while the
	 * domain-qualified prefix alone still expects the account name.
	 */
	public void testUpnPrefixDifferentFromSamAccountNameUpnPrefixHavingAt(ActiveDirectoryUser activeDirectoryUser){
		
		String samAccountName = activeDirectoryUser.getSamAccountName();
		String friendlyName = activeDirectoryUser.getFriendlyName();
		String upn = activeDirectoryUser.getUpn();
		String domainName = activeDirectoryUser.getFqdn();
		
		String samAccountNameWithDomain = getImportStringWithDomain(domainName, samAccountName);
		String upnWithDomain = getImportStringWithDomain(domainName, upn);
		String upnPrefix = computeUpnPrefix(upn);
		String upnPrefixWithDomain = getImportStringWithDomain(domainName, upnPrefix);
		
		
		// testImportUserByActiveDirectoryId
		m_userImportValidator.importAndValidateUser(samAccountName, friendlyName, samAccountName, domainName);
		m_userImportValidator.importAndValidateUser(samAccountNameWithDomain, friendlyName, samAccountName, domainName);

		m_userImportValidator.importAndValidateUser(upn, friendlyName, upnPrefix, domainName);
		m_userImportValidator.importAndValidateUser(upnWithDomain, friendlyName, upnPrefix, domainName);

		m_userImportValidator.importAndValidateUser(upnPrefixWithDomain, friendlyName, samAccountName, domainName);
		
		// testImportUserByFriendlyName
		m_userImportValidator.importAndValidateUser(friendlyName, friendlyName, samAccountName, domainName);
	}
	
	/**
	 * Builds the domain-backslash-name form, for example domain 'd' and name 'n' give 'd\n'; the
	 * Java literal stands for a single backslash.
	 */
	private String getImportStringWithDomain(String domainName, String importString){
		return domainName + "\\" + importString;
	}
	
	/**
	 * Splits at the last '@', so any earlier '@' stays in the prefix: 'a@b@c' yields 'a@b'. A UPN
	 * that contains no '@' at all is rejected.
	 */
	private String computeUpnPrefix(String upn){
		int index = upn.lastIndexOf("@");
		if (index == -1) 
			throw new IllegalArgumentException("bad upn!");
		return upn.substring(0, index);
	}
}
