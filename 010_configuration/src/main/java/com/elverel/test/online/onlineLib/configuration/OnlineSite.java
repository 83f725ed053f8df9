/*
 * Extends Site with an id and a URL form of the site name that drops hyphens; toString returns the
 * plain name.
 */
package com.elverel.test.online.onlineLib.configuration;

import com.elverel.test.server.configuration.SamlType;
import com.elverel.test.server.configuration.Site;

import org.apache.commons.lang3.StringUtils;

public class OnlineSite extends Site {
    private String m_id;

	public OnlineSite()
    {
    }
	
	public OnlineSite(String siteName, String pod, boolean suspended, SamlType samlType) {
        super(siteName, pod, suspended, samlType);
    }
	
	/**
	 * Copies the name, pod, suspended flag and site type from the given Site; the id is not copied
	 * and stays null.
	 */
	public OnlineSite(Site site) {
        super(site.getName(), site.getPod(), site.isSuspended(), site.getSiteType());
    }

    /**
     * Removes every hyphen, so "my-test-site" becomes "mytestsite"; a null name gives null.
     */
    public String getUrlName() {
        return StringUtils.replace(this.getName(), "-", "");
    }
    
    @Override
    public String toString() {
        return this.getName();
    }

    public String getId() {
        return m_id;
    }

    public void setId(String m_id) {
        this.m_id = m_id;
    }
}
