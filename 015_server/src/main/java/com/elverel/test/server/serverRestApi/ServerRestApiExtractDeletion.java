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
 * This entity only supplies the deleteExtract URL, and all its fields are transient, so none of
 * them go into the request body.
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "not_used")
public class ServerRestApiExtractDeletion extends TabRestEntity {
    @XmlTransient
    private String m_siteId;
    @XmlTransient
    private ServerRestApiDatasource m_datasource;
    @XmlTransient
    private ServerRestApiWorkbook m_workbook;


    public ServerRestApiExtractDeletion() {
        setClassType(getClass());
    }
    public ServerRestApiExtractDeletion(String siteId) {
        setClassType(getClass());
        setSiteId(siteId);
    }
    public ServerRestApiExtractDeletion(String siteId, ServerRestApiDatasource datasource) {
        setClassType(getClass());
        setSiteId(siteId);
        setDatasource(datasource);
    }
    public ServerRestApiExtractDeletion(String siteId, ServerRestApiWorkbook workbook) {
        setClassType(getClass());
        setSiteId(siteId);
        setWorkbook(workbook);
    }

    public String getRelativePostUrl() {
        // A datasource takes priority over a workbook, and with neither set the relative URL is
        // empty.
        if (m_datasource != null) {
            return String.format("sites/%s/datasources/%s/deleteExtract", m_siteId, m_datasource.getId());
        }
        else if (m_workbook != null) {
            return String.format("sites/%s/workbooks/%s/deleteExtract", m_siteId, m_workbook.getId());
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

    public static HttpResponse deleteExtract(String siteId, ServerRestApiDatasource datasource)
        throws TabRestException {

        // A blank site ID is rejected before any request is sent.
        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (datasource == null) {
            throw new TabRestException("No datasource to delete extract.");
        }

        ServerRestApiExtractDeletion deletion = new ServerRestApiExtractDeletion(siteId, datasource);

        // Unlike the create call, no response entity is passed, so only the raw response is kept.
        ServerRestApiHost.getCurrentUserHandler().post(deletion);

        // Callers get the raw HTTP response and check its status themselves.
        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }

    /**
     * Delete extract for workbook.
     * If all of the datasources should be included, set includeAll to true. indexes is not used.
     * If just some of the datasources should be included, set includeAll to false and indexes to just
     * the indexes of the datasources to include in the delete operation.
     * For example, if the workbook originally had datasources 0, 1, 2, and 3, indexes = {2, 3} represents
     * that we want to delete extracts for datasources 2 and 3.
     */
    public static HttpResponse deleteExtract(String siteId, ServerRestApiWorkbook workbook,
        boolean includeAll, int[] indexes)
        throws TabRestException, UnsupportedCharsetException, IOException, URISyntaxException {

        if (StringUtils.isBlank(siteId)) {
            throw new TabRestException("No site ID found.");
        }
        if (workbook == null) {
            throw new TabRestException("No workbook to delete extract.");
        }

        // Create the embeddedDatasources object
        // Check if we are including all embedded datasources. If so, include all, else
        // check which indexes we are including
        ServerRestApiEmbeddedDatasources embeddedDatasources = new ServerRestApiEmbeddedDatasources();
        if (includeAll == true) {
            embeddedDatasources.setIncludeAll(true);
        }
        else {
            // Indexes refer to positions in the current connection list, so an index outside that
            // list throws IndexOutOfBoundsException.
            List<Connection> connections = ServerRestApiWorkbook.queryWorkbookConnections(siteId, workbook.getId());

            List<ServerRestApiDatasource> datasources = new ArrayList<ServerRestApiDatasource>();
            // A null indexes array throws here, and an empty array sends an empty selection.
            for (int index : indexes) {
                ServerRestApiDatasource ds = new ServerRestApiDatasource();
                ds.setSiteId(siteId);
                ds.setId(connections.get(index).getDataSource().getId());
                datasources.add(ds);
            }
            embeddedDatasources.setEmbeddedDatasources(datasources);
        }

        ServerRestApiExtractDeletion deletion = new ServerRestApiExtractDeletion(siteId, workbook);

        // Build the TsRequest manually so that the embedded datasources element is sent
        // as the request body to the workbook's deleteExtract URL.
        String absUrl = ServerRestApiHost.getCurrentUserHandler().getAbsoluteBaseUrl()
            + "/" + deletion.getRelativePostUrl();
        // The body is the embedded datasources element wrapped in a TsRequest and serialized as
        // XML, because the deletion entity has no body fields.
        TsRequest<TabRestEntity> tsRequest = (TsRequest<TabRestEntity>) new TsRequest();
        tsRequest.setEntityClass((TabRestEntity)embeddedDatasources);

        String contentString = tsRequest.toContentString(org.apache.http.entity.ContentType.APPLICATION_XML);
        ServerRestApiHost.getCurrentUserHandler().
            post(absUrl, ServerRestApiHost.getCurrentUserHandler().getHeaders(),
                new StringEntity( contentString, org.apache.http.entity.ContentType.APPLICATION_XML));

        return ServerRestApiHost.getCurrentUserHandler().getLastTabHttpResponse().getResponse();
    }
}
