/*
 * Extends the base User with a list of OnlineSite entries and an id, and lets callers pick sites
 * by URL-name suffix or by pod. getOnlineSites returns the stored list itself, so changes made
 * through the returned list change the user.
 */
package com.elverel.test.online.onlineLib.configuration;

import com.elverel.test.server.configuration.User;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class MultiInstanceUser extends User {
	private ArrayList<OnlineSite> m_onlineSites = new ArrayList<OnlineSite>();
    private String m_id;

	public MultiInstanceUser() {
	}

	public ArrayList<OnlineSite> getOnlineSites() {
        return this.m_onlineSites;
	}

    /**
     * The site's URL name is trimmed and lower-cased, but siteSuffix is not, so site "Alpha-Prod"
     * matches "prod" but not "Prod". The result is a new list, and a null suffix throws.
     */
    public ArrayList<OnlineSite> getOnlineSites(String siteSuffix) {
        return this.m_onlineSites.stream()
                .filter(x -> x.getUrlName().trim().toLowerCase().endsWith(siteSuffix))
                .collect(Collectors.toCollection(ArrayList::new));
    }

	public void setOnlineSites(ArrayList<OnlineSite> value) {
        this.m_onlineSites = value;
	}

	/**
	 * The lower-cased podName is used as a regular expression that must match the whole
	 * lower-cased pod: "US-West" matches pod "us-west", and a "." matches any character. Returns
	 * the first match's name, or "" if none match.
	 */
	public String getSiteInPod(String podName)
	{
		for (OnlineSite site : m_onlineSites) {
            if(site.getPod().toLowerCase().matches(podName.toLowerCase()))
            {
                return site.getName();
            }
        }

        return "";
    }

    public ArrayList<OnlineSite> getSites() {
        return this.getOnlineSites();
    }

    public ArrayList<OnlineSite> getSites(String siteSuffix) {
        return this.getOnlineSites(siteSuffix);
    }

    public void setSites(ArrayList<OnlineSite> value) {
        this.setOnlineSites(value);
    }

    @Override
    public String toString() {
        String onlineSites = getOnlineSites().stream()
                .map(x -> x.toString())
                .collect(Collectors.joining(", "));
        return String.format("%s [%s]", getEmail(), onlineSites);
    }

    public String getId() {
        return m_id;
    }

    public void setId(String m_id) {
        this.m_id = m_id;
    }
}
