/*
 * Mutable holder for a test user's name, friendly name, password, email, role, license level and
 * site role. It is filled through setters or the three-argument constructor. The password getter
 * resolves a placeholder value when it is read.
 */
package com.elverel.test.server.serverRestApiUtils;

import com.elverel.test.server.configuration.UserRole;
import com.elverel.test.shared.passwordutils.PasswordStore;

public class User
{
	private UserRole m_role;
	private String m_name;
	private String m_friendlyName;
	private String m_password;
	private LicenseLevel m_licenseLevel;
	private String m_siteRole;
	private String m_email;
	
	public User() { 
		
	}

    /**
     * Leaves the role, friendly name, license level and site role null.
     */
    public User(String name, String password, String email)
    {
        m_name = name;
        m_password = password;
        m_email = email;
    }

	public UserRole getRole()
	{
		return m_role;
	}

	public void setRole(UserRole newRole)
	{
		m_role = newRole;
	}
	
	public String getName()
	{
		return m_name;
	}

	public void setName(String newName)
	{
		m_name = newName;
	}

	public String getFriendlyName()
	{
		return m_friendlyName;
	}

	public void setFriendlyName(String newFriendlyName)
	{
		m_friendlyName = newFriendlyName;
	}

	public String getPassword()
	{
        // When the stored value is the marker 'SecureStore', the real password is looked up in
        // PasswordStore by the current name and overwrites the field. The name must therefore be
        // set before the first read.
        if (m_password != null && m_password.equals("SecureStore"))
            m_password = PasswordStore.getUserPassword(this.getName());
		return m_password;
	}

	public void setPassword(String newPassword)
	{
		m_password = newPassword;
	}

	public LicenseLevel getLicenseLevel()
	{
		return m_licenseLevel;
	}

	public void setLicenseLevel(LicenseLevel m_licenseLevel)
	{
		this.m_licenseLevel = m_licenseLevel;
	}

	public String getSiteRole()
	{
		return m_siteRole;
	}

	public void setSiteRole(String siteRole)
	{
		m_siteRole = siteRole;
	}

	public String getEmail() {
		return m_email;
	}

	public void setEmail(String email) {
		m_email = email;
	}
}
