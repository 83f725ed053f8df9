package com.elverel.test.server.vizPortalAPITestSuite;

// This class holds the details a pertest thread needs to
// login to vizPortal
public class LoginDetails
{
	public String m_siteName;
	public String m_userName;
	public String m_password;
	
	public LoginDetails()
	{
		
	}
	
	public LoginDetails(String siteName, String userName, String password)
	{
		m_siteName = siteName;
		m_userName = userName;
		m_password = password;
	}
}
