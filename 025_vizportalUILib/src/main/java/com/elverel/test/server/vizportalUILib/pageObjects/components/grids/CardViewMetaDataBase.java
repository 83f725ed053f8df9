/*
 * Holds the caption and URL of one card; the setters are package-private so only grid-package code
 * fills them, and CardViewGrid finds cards by exact caption match.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

public abstract class CardViewMetaDataBase
{
    private String m_caption;
    private String m_url;

    public String getCaption()
    {
        return m_caption;
    }

    void setCaption(String caption)
    {
        this.m_caption = caption;
    }

    public String getUrl()
    {
        return m_url;
    }

    void setUrl(String url)
    {
        this.m_url = url;
    }
}
