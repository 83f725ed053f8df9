package com.elverel.test.server.onlineObjects;

import com.elverel.test.server.tabObjects.Viz;

/**
 * Models a viz on a Tableau Server
 */
public class OnlineViz extends Viz {

    /**
     * Neither URL is set by a constructor; both stay null until the matching setter runs, so the
     * getters may return null.
     */
    private String m_viewUrl;
    private String m_vizqlUrl;

    /**
     * Constructor
     *
     * @param siteName     The site this viz resides on
     * @param workbookName The workbook this viz resides in
     * @param vizName      The viz name
     * @param hostUrl      The url of the host serving this viz
     */
    public OnlineViz(String siteName, String workbookName, String vizName, String hostUrl) {
        super(siteName, workbookName, vizName, hostUrl);
    }

    /**
     * Same as the first constructor, but also hands a view id to Viz.
     */
    public OnlineViz(String siteName, String workbookName, String vizName, String hostUrl, Integer viewId) {
        super(siteName, workbookName, vizName, hostUrl, viewId);
    }

    public void setViewUrl(String view) {
        m_viewUrl = view;
    }

    public void setVizqlUrl(String vizQ) {
        m_vizqlUrl = vizQ;
    }

    public String getViewUrl() {
        return m_viewUrl;
    }

    public String getVizqlUrl() {
        return m_vizqlUrl;
    }

}
