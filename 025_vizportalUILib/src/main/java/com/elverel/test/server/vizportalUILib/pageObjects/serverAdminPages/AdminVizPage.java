/*
 * Builds page objects for server admin views by appending the given view name to the analysis
 * route, then passing that relative URL and an optional query string to the base page.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.serverAdminPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;

public class AdminVizPage extends VizportalPageBase<AdminVizPage>
{
    final static String RELATIVE_URL = "/#/server/analysis";

    /** Construct AdminVizPage object for given admin view name */
    public AdminVizPage(String adminViz)
    {
        super(prepareUrl(adminViz), null);
    }

    public AdminVizPage(String adminViz, String queryParams)
    {
        super(prepareUrl(adminViz), queryParams);
    }

    /**
     * For "traffic" this yields "/#/server/analysis/traffic".
     */
    static String prepareUrl(String adminViz)
    {
        StringBuffer url = new StringBuffer("");
        url.append(RELATIVE_URL).append("/");
        url.append(adminViz);

        return url.toString();
    }
}
