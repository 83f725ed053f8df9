package com.elverel.test.server.vizportalUILib.support;

import com.elverel.test.server.configuration.User;

import java.util.ArrayList;

/** 
 * SiteSamlUser class holds user info in Site SAML page
 * 
 */
public class SiteSamlUser extends User {

	/**
	 * Starts empty, so getSites is non-null until setSites passes null.
	 */
	private ArrayList<SiteSamlSite> m_sites = new ArrayList<SiteSamlSite>();
	
	public ArrayList<SiteSamlSite> getSites() {
		// Returns the live list; changes made by callers alter this user.
		return m_sites;
	}
	
	public void setSites(ArrayList<SiteSamlSite> m_sites) {
		this.m_sites = m_sites;
	}
	
}
