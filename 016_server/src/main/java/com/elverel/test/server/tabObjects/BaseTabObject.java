package com.elverel.test.server.tabObjects;

/**
 * This class is the base for all VizQL objects
 */
public abstract class BaseTabObject {

    /**
     * Subclasses set this; it stays null until they do.
     */
    protected String m_hostUrl;

    public String getHostUrl() {
        return m_hostUrl;
    }

}
