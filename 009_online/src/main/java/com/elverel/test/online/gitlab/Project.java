package com.elverel.test.online.gitlab;

/**
 * The part of a GitLab project answer that the client reads: its id.
 */
public class Project {
    /**
     * Stays 0 when the answer carries no id.
     */
    private int m_id;

    public int getId() {
        return m_id;
    }

    public void setId(int id) {
        m_id = id;
    }
}
