/*
 * Wraps the workbook revision calls of the REST API in static helpers. Each helper checks the site
 * and workbook IDs, builds a revision resource object and hands it to the current user's handler
 * from ServerRestApiHost. Download and listing read their result back from that handler's last
 * response, so that read must come straight after the request. Listing also swaps the shared
 * handler's base URL part for one call and then puts it back.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestException;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.junit.Assert;

public class ServerRestApiWorkbookRevision extends ServerRestApiResourceRevision {
    private static final String RESOURCE_URL_PART = "workbooks";

    public ServerRestApiWorkbookRevision()
    {
    }
    
    /**
     * Sets the URL segment to "workbooks" after super, so the inherited resource path names
     * workbooks. revisionNumber may be null, which is what the listing call passes.
     */
    public ServerRestApiWorkbookRevision(String siteId, String workbookId, Integer revisionNumber)
    {
        super(siteId, workbookId, revisionNumber);
        m_resourceUrlPart = RESOURCE_URL_PART;
    }

    /**
     * Blank IDs (null, empty or whitespace) fail before any request is made. The revision number
     * is not checked here, so zero or negative values are passed on unchanged.
     */
    public static HttpResponse downloadRevision(String siteId, String workbookId, int revisionNumber) throws TabRestException
    {
        if (StringUtils.isBlank(siteId))
        {
            throw new TabRestException("No site ID found.");
        }

        if (StringUtils.isBlank(workbookId))
        {
            throw new TabRestException("No workbook ID found.");
        }

        ServerRestApiWorkbookRevision api = new ServerRestApiWorkbookRevision(siteId, workbookId, revisionNumber);
        api.setDownload(true);

        // The return value of getContent is not used. The raw HttpResponse is taken from the
        // handler's last response instead, so no other request may run on this handler in between.
        ServerRestApiHost.getCurrentUserHandler().getContent(api);

        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    public static HttpResponse deleteWorkbookRevision(String siteId, String workbookId, int revisionNumber) throws TabRestException
    {
        if (StringUtils.isBlank(siteId))
        {
            throw new TabRestException("No site ID found.");
        }

        if (StringUtils.isBlank(workbookId))
        {
            throw new TabRestException("No workbook ID to delete.");
        }

        ServerRestApiWorkbookRevision api = new ServerRestApiWorkbookRevision(siteId, workbookId, revisionNumber);

        // Returns whatever the handler's delete gives back; no status check is done here.
        return ServerRestApiHost.getCurrentUserHandler().delete(api);
    }

    public static QueryCollection getWorkbookRevisionsCollection(String siteId,
            String workbookId) throws TabRestException
    {
        return getWorkbookRevisionsCollection(siteId, workbookId, null);
    }

    public static QueryCollection getWorkbookRevisionsCollection(String siteId, String workbookId,
            Map<String, String> queryParams) throws TabRestException
    {
        if (StringUtils.isBlank(siteId))
        {
            throw new TabRestException("Site id cannot be empty.");
        }

        if (StringUtils.isBlank(workbookId))
        {
            throw new TabRestException("Workbook id cannot be empty.");
        }

        ServerRestApiWorkbookRevision api = new ServerRestApiWorkbookRevision(siteId, workbookId, null);
        api.setqueryParams(queryParams);
        QueryCollection revisionsQueryCollection = new QueryCollection();

        String oldBaseUrl = null;
        try
        {
            // Temporarily switch to API version 2.3 for this request and restore the previous one afterwards
            oldBaseUrl = ServerRestApiHost.getCurrentUserHandler().getBaseUrlPart();
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart("api/2.3");
            revisionsQueryCollection =
                ServerRestApiHost.getCurrentUserHandler().get(api, revisionsQueryCollection);
        }
        finally
        {
            // Runs even when get throws, so a failed listing does not leave the shared handler on
            // version 2.3 for later calls.
            ServerRestApiHost.getCurrentUserHandler().setBaseUrlPart(oldBaseUrl);
        }

        return revisionsQueryCollection;
    }

    public static List<ServerRestApiResourceRevision> getWorkbookRevisions(String siteId, String workbookId)
        throws TabRestException
    {
        // Get a query collection of workbook revisions
        QueryCollection collection = getWorkbookRevisionsCollection(siteId, workbookId);

        // Reads the status of the request just made by getWorkbookRevisionsCollection. Any status
        // other than 200 fails the JUnit assertion with an AssertionError, not a TabRestException.
        int responseCode = ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponseCodeInt();

        Assert.assertEquals("getWorkbookRevisions call had unexpected response code: " + responseCode, 200,
                responseCode);

        List<ServerRestApiResourceRevision> revisions = collection.getListOfRevisions();

        // Only a null list is rejected; an empty list is returned as it is.
        if (revisions == null)
        {
            throw new TabRestException("Get failed to return revisions");
        }

        return revisions;
    }
}
