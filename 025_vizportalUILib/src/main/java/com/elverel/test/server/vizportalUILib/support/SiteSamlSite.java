package com.elverel.test.server.vizportalUILib.support;

import com.elverel.test.server.configuration.SamlType;

/** 
 * SiteSamlSite class holds other site info in Site SAML page
 * 
 */
public class SiteSamlSite {

	private String m_name;
	/**
	 * A site built with the no-argument constructor starts as SERVERDEFAULT, not null.
	 */
	private SamlType m_siteType = SamlType.SERVERDEFAULT;
	
	public SiteSamlSite(){}
	
	/**
	 * Constructor
	 * @param name - the site name
	 * @param samlType - the site type; null means SamlType.SERVERDEFAULT
	 */
	public SiteSamlSite(String name, SamlType samlType){
		m_name = name;
		m_siteType = (samlType == null) ? SamlType.SERVERDEFAULT : samlType; 
	}

	public String getName() {
		return m_name;
	}
	
	public void setName(String name){
		m_name = name;
	}
	
	public SamlType getSiteType() {
		return m_siteType;
	}

	/**
	 * Unlike the constructor, this setter stores null as given.
	 */
	public void setSiteType(SamlType m_siteType) {
		this.m_siteType = m_siteType;
	}	
}
