package com.elverel.test.online.model;

import com.tableau.zeus.domain.site.SiteState;

import java.util.List;
import java.util.Map;

/**
 * A test site read from a site template json file: which template users it holds (user template
 * id to role key), its state and its feature flags. Name, id and users are filled in by the
 * site management client after reading.
 */
public class TestSite {
    private String m_name;
    private String m_id;
    private List<TestUser> m_users;
    /**
     * Keys are user template ids and values are role keys; null until set.
     */
    private Map<String, String> m_userRoleMap;
    private SiteState m_state;

    /**
     * These are public fields with no setters, and a flag that is never set stays false.
     */
    public boolean catalogingEnabled;
    public boolean flowsEnabled;

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    /**
     * Null until the site management client fills it in after reading.
     */
    public List<TestUser> getUsers() {
        return m_users;
    }

    public void setUsers(List<TestUser> users) {
        m_users = users;
    }

    public Map<String, String> getUserRoleMap() {
        return m_userRoleMap;
    }

    public void setUserRoleMap(Map<String, String> userRoleMap) {
        m_userRoleMap = userRoleMap;
    }

    public SiteState getState() {
        return m_state;
    }

    public void setState(SiteState state) {
        m_state = state;
    }

    public boolean isCatalogingEnabled() {
        return catalogingEnabled;
    }

    public boolean isFlowsEnabled() {
        return flowsEnabled;
    }
}
