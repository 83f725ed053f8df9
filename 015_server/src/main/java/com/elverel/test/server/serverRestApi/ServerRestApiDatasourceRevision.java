/*
 * Offers static helpers to download, delete and list revisions of a datasource. Each helper checks
 * the site and datasource ids with StringUtils.isBlank, builds a revision entity whose inherited
 * URL part is datasources, and passes it to the current user handler. The download helper and
 * getDatasourceRevisions then read the handler's last HTTP response, so that read has to follow
 * their own request directly.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestException;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.junit.Assert;

public class ServerRestApiDatasourceRevision
        extends ServerRestApiResourceRevision {
    private static final String RESOURCE_URL_PART = "datasources";

    /**
     * Leaves the resource URL part unset, unlike the other constructor.
     */
    public ServerRestApiDatasourceRevision() {}

    public ServerRestApiDatasourceRevision(
            String siteId,
            String dsId,
            Integer revisionNum) {
        super(siteId, dsId, revisionNum);
        // Fills the inherited resource URL part with datasources.
        m_resourceUrlPart = RESOURCE_URL_PART;
    }

    public static HttpResponse downloadDatasourceRevision(
    		String siteId, 
    		String datasourceId, 
    		int revisionNumber) 
    		throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        if (StringUtils.isBlank(datasourceId)) {
            throw new TabRestException("No datasource ID to download.");
        }
        ServerRestApiDatasourceRevision api =
                new ServerRestApiDatasourceRevision(siteId, datasourceId, revisionNumber);

        // Marks the request as a download before it is sent.
        api.setDownload(true);

        // The returned content is discarded; the result comes from the handler's last response,
        // which is read directly after this call.
        ServerRestApiHost
        .getCurrentUserHandler()
        .getContent(api);
        return ServerRestApiHost
                .getCurrentUserHandler()
                .getLastTabHttpResponse()
                .getResponse();
    }

    public static HttpResponse deleteDatasourceRevision(
    		String siteId,
    		String datasourceId,
    		int revisionNumber)
    				throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }

        if (StringUtils.isBlank(datasourceId)) {
            throw new TabRestException("No datasource ID to delete.");
        }

        ServerRestApiDatasourceRevision api =
                new ServerRestApiDatasourceRevision(siteId, datasourceId, revisionNumber);

        return ServerRestApiHost
                .getCurrentUserHandler()
                .delete(api);
    }

    public static QueryCollection getDatasourceRevisionsCollection(
            String siteId,
            String datasourceId) throws TabRestException {

        // Delegates with null query parameters.
        return getDatasourceRevisionsCollection(siteId, datasourceId, null);
    }

    public static QueryCollection getDatasourceRevisionsCollection(
            String siteId,
            String datasourceId,
            Map<String, String> queryParams) throws TabRestException {
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("Site id cannot be empty.");
        }

        if (StringUtils.isBlank(datasourceId)) {
            throw new TabRestException("Datasource id cannot be empty.");
        }

        ServerRestApiDatasourceRevision api =
                new ServerRestApiDatasourceRevision(siteId, datasourceId, null);
        api.setqueryParams(queryParams);
        QueryCollection revisionsQueryCollection = new QueryCollection();
        return ServerRestApiHost.getCurrentUserHandler().get(api, revisionsQueryCollection);
    }

    public static List<ServerRestApiResourceRevision> getDatasourceRevisions(
            String siteId,
            String datasourceId) throws TabRestException {
        QueryCollection collection = getDatasourceRevisionsCollection(siteId, datasourceId);
        // The code is read directly after the get so that it belongs to that request; any status
        // other than 200 fails a JUnit assertion with an AssertionError before the revisions are
        // checked.
        int responseCode = ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponseCodeInt();
        Assert.assertEquals("getDatasourceRevisions call had unexpected response code: " + responseCode, 200, responseCode);

        List<ServerRestApiResourceRevision> revisions = collection.getListOfRevisions();
        // Only a null list throws; an empty list is returned as it is.
        if (revisions == null) {
            throw new TabRestException("Get failed to return revisions");
        }
        return revisions;
    }
}
