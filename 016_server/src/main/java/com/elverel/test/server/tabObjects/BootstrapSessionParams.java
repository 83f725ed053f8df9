/*
 * Holds the viewport size for a new bootstrap session. It starts from fixed 800 by 600 defaults,
 * which are replaced by the client's reported available area only once both available dimensions
 * are set.
 */
package com.elverel.test.server.tabObjects;

/**
 * Helper/wrapper class that provides a set of parameters used for creating a new bootstrap
 * session.
 */
public class BootstrapSessionParams
{
    private int m_width = 800;
    private int m_height = 600;
    private Integer m_availableClientWidth;
    private Integer m_availableClientHeight;
    private int m_vizToolbarHeight = 27;


    public int getWidth()
    {
        return m_availableClientWidth != null && m_availableClientHeight != null
            ? m_availableClientWidth
            : m_width;
    }

    public int getHeight()
    {
        // The toolbar height is taken out of the available height. For example, an available area
        // of 1024 by 768 gives 1024 by 741, while setting only the width keeps 800 by 600.
        return m_availableClientWidth != null && m_availableClientHeight != null
            ? m_availableClientHeight - m_vizToolbarHeight
            : m_height;
    }

    public Integer getAvailableClientWidth()
    {
        return m_availableClientWidth;
    }

    public void setAvailableClientWidth(Integer m_availableClientWidth)
    {
        this.m_availableClientWidth = m_availableClientWidth;
    }

    public Integer getAvailableClientHeight()
    {
        return m_availableClientHeight;
    }

    public void setAvailableClientHeight(Integer m_availableClientHeight)
    {
        this.m_availableClientHeight = m_availableClientHeight;
    }
}
