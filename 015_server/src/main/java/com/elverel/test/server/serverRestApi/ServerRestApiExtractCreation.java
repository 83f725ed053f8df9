/*
 * Sends create-extract requests for a datasource or a workbook through the current user handler.
 * An instance holds a site ID and either a datasource or a workbook, none of them marshalled, and
 * getRelativePostUrl turns them into the target path. The datasource variant posts this entity
 * along with a JobPayload. The workbook variant builds an embedded-datasources body, either for
 * all datasources or for those picked by connection index, serializes it as XML inside a
 * TsRequest, and posts it to the absolute URL. Both variants return the handler's last HTTP
 * response.
 */
package com.elverel.test.server.serverRestApi;

import com.elverel.test.restapi.TabRestEntity;
import com.elverel.test.restapi.TabRestException;
import com.elverel.test.restapi.TsRequest;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * All fields are XmlTransient, so marshalling this entity gives an empty element; the workbook
 * path sends a separately built body.
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "not_used")
public class ServerRestApiExtractCreation extends TabRestEntity {
    @XmlTransient
    private String m_siteId;
    @XmlTransient
    private ServerRestApiDatasource m_datasource;
    @XmlTransient
    private ServerRestApiWorkbook m_workbook;


    public ServerRestApiExtractCreation() {
        setClassType(getClass());
    }
    public ServerRestApiExtractCreation(String siteId) {
        setClassType(getClass());
        setSiteId(siteId);
    }
    public ServerRestApiExtractCreation(String siteId, ServerRestApiDatasource datasource) {
        setClassType(getClass());
        setSiteId(siteId);
        setDatasource(datasource);
    }
    public ServerRestApiExtractCreation(String siteId, ServerRestApiWorkbook workbook) {
        setClassType(getClass());
        setSiteId(siteId);
        setWorkbook(workbook);
    }

    // The datasource is checked first, so if both are set the datasource URL is used. For example,
    // site s1 and datasource id d9 give sites/s1/datasources/d9/createExtract. When neither is
    // set, the result is an empty string.
    public String getRelativePostUrl() {
        if (m_datasource != null) {
            return String.format("sites/%s/datasources/%s/createExtract", m_siteId, m_datasource.getId());
        }
        else if (m_workbook != null) {
            return String.format("sites/%s/workbooks/%s/createExtract", m_siteId, m_workbook.getId());
        }
        else {
            return "";
        }
    }
    public String getSiteId() {
        return m_siteId;
    }
    public void setSiteId(String siteId) {
        m_siteId = siteId;
    }
    public ServerRestApiWorkbook getWorkbook() {
        return m_workbook;
    }
    public void setWorkbook(ServerRestApiWorkbook workbook) {
        m_workbook = workbook;
    }
    public ServerRestApiDatasource getDatasource() {
        return m_datasource;
    }
    public void setDatasource(ServerRestApiDatasource datasource) {
        m_datasource = datasource;
    }

    public static HttpResponse createExtract(String siteId, ServerRestApiDatasource datasource)
        throws TabRestException {

        // StringUtils.isBlank rejects a null, empty or whitespace-only site ID before any request
        // is made.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (datasource == null) {
            throw new TabRestException("No datasource to create extract.");
        }

        ServerRestApiExtractCreation creation = new ServerRestApiExtractCreation(siteId, datasource);

        // The JobPayload is handed to post as the response target, but this method returns the raw
        // HttpResponse rather than the payload.
        JobPayload job = new JobPayload(siteId);

        ServerRestApiHost.getCurrentUserHandler().post(creation, job);

        // The response is read from the handler's last-response state, so it must come straight
        // after the post on the same handler.
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    /**
     * Create extract for workbook.
     * If all of the datasources should be included, set includeAll to true. indexes is not used.
     * If just some of the datasources should be included, set includeAll to false and indexes to just
     * the indexes of the datasources to include in the extract.
     * For example, if the workbook originally had datasources 0, 1, 2, and 3, indexes = {2, 3} represents
     * that we want to create extracts for datasources 2 and 3.
     */
    public static HttpResponse createExtract(String siteId, ServerRestApiWorkbook workbook,
        boolean includeAll, int[] indexes)
        throws TabRestException, UnsupportedCharsetException, IOException, URISyntaxException {

        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (workbook == null) {
            throw new TabRestException("No workbook to create extract.");
        }

        // Create the embeddedDatasources object
        // Check if we are including all embedded datasources. If so, include all, else
        // check which indexes we are including
        ServerRestApiEmbeddedDatasources embeddedDatasources = new ServerRestApiEmbeddedDatasources();
        // When includeAll is true, indexes is never read and may be null.
        if (includeAll == true) {
            embeddedDatasources.setIncludeAll(true);
        }
        else {
            // Indexes are positions in the connection list returned for this workbook. An index
            // out of range makes List.get throw IndexOutOfBoundsException, a null array throws
            // NullPointerException in the loop, and a repeated index adds the same datasource ID
            // twice.
            List<Connection> connections = ServerRestApiWorkbook.queryWorkbookConnections(siteId, workbook.getId());

            List<ServerRestApiDatasource> datasources = new ArrayList<ServerRestApiDatasource>();
            for (int index : indexes) {
                // Each entry carries only the site ID and the ID of the datasource behind the
                // connection.
                ServerRestApiDatasource ds = new ServerRestApiDatasource();
                ds.setSiteId(siteId);
                ds.setId(connections.get(index).getDataSource().getId());
                datasources.add(ds);
            }
            embeddedDatasources.setEmbeddedDatasources(datasources);
        }

        // The workbook is set and the datasource is not, so getRelativePostUrl gives
        // sites/{site}/workbooks/{id}/createExtract.
        ServerRestApiExtractCreation creation = new ServerRestApiExtractCreation(siteId, workbook);

        // Build the TsRequest manually so that the embedded datasources element is sent
        // as the request body to the workbook's createExtract URL.
        String absUrl = ServerRestApiHost.getCurrentUserHandler().getAbsoluteBaseUrl()
            + "/" + creation.getRelativePostUrl();
        // A raw TsRequest is cast to the generic type and wraps the embedded datasources as its
        // entity.
        TsRequest<TabRestEntity> tsRequest = (TsRequest<TabRestEntity>) new TsRequest();
        tsRequest.setEntityClass((TabRestEntity)embeddedDatasources);

        // The body is serialized to XML text and posted with the handler's headers through the
        // URL-based post, not the entity-based one used for datasources.
        String contentString = tsRequest.toContentString(org.apache.http.entity.ContentType.APPLICATION_XML);
        ServerRestApiHost.getCurrentUserHandler().
            post(absUrl, ServerRestApiHost.getCurrentUserHandler().getHeaders(),
                new StringEntity( contentString, org.apache.http.entity.ContentType.APPLICATION_XML));

        // As in the datasource variant, the result is the handler's most recent response.
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }
}
