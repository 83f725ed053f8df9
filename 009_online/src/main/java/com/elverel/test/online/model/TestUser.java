package com.elverel.test.online.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.tableau.zeus.domain.user.Role;

/**
 * A test user read from a user template json file. The role is not part of the file: the site
 * that holds the user sets it, and the id is the template id the user was read under.
 */
public class TestUser {
    private String m_email;
    private Role m_role;
    private String m_id;

    /**
     * These three have no setters, so only the json reader sets them, through the private fields
     * named here.
     */
    @JsonProperty("firstname")
    private String m_firstname;
    @JsonProperty("lastname")
    private String m_lastname;
    @JsonProperty("password")
    private String m_password;

    public String getEmail() {
        return m_email;
    }

    public void setEmail(String email) {
        m_email = email;
    }

    public Role getRole() {
        return m_role;
    }

    public void setRole(Role role) {
        m_role = role;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    public String getFirstname() {
        return m_firstname;
    }

    public String getLastname() {
        return m_lastname;
    }

    public String getPassword() {
        return m_password;
    }
}
