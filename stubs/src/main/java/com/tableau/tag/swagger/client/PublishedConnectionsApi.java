// Stands in for the product's generated gateway API client: the published-connection calls, each
// one HTTP request through ApiClient.
package com.tableau.tag.swagger.client;

import com.tableau.tag.swagger.ApiClient;
import com.tableau.tag.swagger.ApiException;

public class PublishedConnectionsApi {
    private final ApiClient m_apiClient;

    public PublishedConnectionsApi(ApiClient apiClient) {
        m_apiClient = apiClient;
    }

    /**
     * A null site, connection, revision or table LUID reaches escapeString unchecked, so
     * URLEncoder.encode throws a NullPointerException before any request is sent. Swagger-codegen
     * clients instead throw an ApiException that names the missing required parameter.
     */
    private String connectionPath(String parentSiteLuid, String pconnLuid) {
        return "/v1/sites/" + m_apiClient.escapeString(parentSiteLuid) + "/published-connections/"
                + m_apiClient.escapeString(pconnLuid);
    }

    private String revisionPath(String parentSiteLuid, String pconnLuid, String revisionLuid) {
        return connectionPath(parentSiteLuid, pconnLuid) + "/revisions/" + m_apiClient.escapeString(revisionLuid);
    }

    private String tablePath(String parentSiteLuid, String pconnLuid, String revisionLuid, String tableLuid) {
        return revisionPath(parentSiteLuid, pconnLuid, revisionLuid) + "/tables/" + m_apiClient.escapeString(tableLuid);
    }

    private String extractPath(String revisionLuid, String pconnLuid) {
        return "/v1/published-connections/" + m_apiClient.escapeString(pconnLuid) + "/revisions/"
                + m_apiClient.escapeString(revisionLuid) + "/extract";
    }

    /**
     * A null body is not rejected here. invoke then passes no request body to okhttp 2, whose
     * Request.Builder throws IllegalArgumentException for a POST or PUT without one. The generated
     * client would raise ApiException for a missing required body.
     */
    public void publishedConnectionServiceStartExtractCreation(String revisionLuid, String pconnLuid,
            TableauPublishedconnectionV1StartExtractCreationRequest body, String auth) throws ApiException {
        m_apiClient.invoke("POST", extractPath(revisionLuid, pconnLuid) + ":start", body, auth, null);
    }

    public void publishedConnectionServiceCancelExtractCreation(String revisionLuid, String pconnLuid,
            TableauPublishedconnectionV1CancelExtractCreationRequest body, String auth) throws ApiException {
        m_apiClient.invoke("POST", extractPath(revisionLuid, pconnLuid) + ":cancel", body, auth, null);
    }

    public TableauPublishedconnectionV1GetPublishedConnectionInflightRevisionExtractStatusResponse publishedConnectionServiceGetPublishedConnectionInflightRevisionExtractStatus(
            String revisionLuid, String pconnLuid, String auth) throws ApiException {
        return m_apiClient.invoke("GET", extractPath(revisionLuid, pconnLuid) + "/status", null, auth,
                TableauPublishedconnectionV1GetPublishedConnectionInflightRevisionExtractStatusResponse.class);
    }

    public TableauPublishedconnectionV1PublishedConnection publishedConnectionPersistenceServiceGetPublishedConnection(
            String pconnLuid, String parentSiteLuid, String auth) throws ApiException {
        return m_apiClient.invoke("GET", connectionPath(parentSiteLuid, pconnLuid), null, auth,
                TableauPublishedconnectionV1PublishedConnection.class);
    }

    public void publishedConnectionPersistenceServiceDeletePublishedConnection(String pconnLuid, String parentSiteLuid,
            String auth) throws ApiException {
        m_apiClient.invoke("DELETE", connectionPath(parentSiteLuid, pconnLuid), null, auth, null);
    }

    public TableauPublishedconnectionV1ListPublishedConnectionsResponse publishedConnectionPersistenceServiceListPublishedConnections(
            String parentSiteLuid, String auth) throws ApiException {
        return m_apiClient.invoke("GET", "/v1/sites/" + m_apiClient.escapeString(parentSiteLuid) + "/published-connections",
                null, auth, TableauPublishedconnectionV1ListPublishedConnectionsResponse.class);
    }

    public TableauPublishedconnectionV1PublishedConnection publishedConnectionPersistenceServiceCreatePublishedConnectionRevision(
            String parentSiteLuid, TableauPublishedconnectionV1CreatePublishedConnectionRevisionRequest body, String auth)
            throws ApiException {
        return m_apiClient.invoke("POST", "/v1/sites/" + m_apiClient.escapeString(parentSiteLuid) + "/published-connections",
                body, auth, TableauPublishedconnectionV1PublishedConnection.class);
    }

    public TableauPublishedconnectionV1PublishedConnection publishedConnectionPersistenceServiceUpdatePublishedConnectionRevision(
            String revisionLuid, String parentSiteLuid, String pconnLuid, TableauPublishedconnectionV1PublishedConnection body,
            String auth) throws ApiException {
        return m_apiClient.invoke("PUT", revisionPath(parentSiteLuid, pconnLuid, revisionLuid), body, auth,
                TableauPublishedconnectionV1PublishedConnection.class);
    }

    public TableauPublishedconnectionV1PublishedConnection publishedConnectionPersistenceServiceGetPublishedConnectionRevision(
            String revisionLuid, String pconnLuid, String parentSiteLuid, String auth) throws ApiException {
        return m_apiClient.invoke("GET", revisionPath(parentSiteLuid, pconnLuid, revisionLuid), null, auth,
                TableauPublishedconnectionV1PublishedConnection.class);
    }

    public TableauPublishedconnectionV1PublishedConnection publishedConnectionPersistenceServiceActivatePublishedConnectionRevision(
            String revisionLuid, String pconnLuid, String parentSiteLuid,
            TableauPublishedconnectionV1ActivatePublishedConnectionRevisionRequest body, String auth) throws ApiException {
        return m_apiClient.invoke("POST", revisionPath(parentSiteLuid, pconnLuid, revisionLuid) + ":activate", body, auth,
                TableauPublishedconnectionV1PublishedConnection.class);
    }

    public void publishedConnectionPersistenceServiceDeletePublishedConnectionRevision(String revisionLuid, String pconnLuid,
            String parentSiteLuid, String auth) throws ApiException {
        m_apiClient.invoke("DELETE", revisionPath(parentSiteLuid, pconnLuid, revisionLuid), null, auth, null);
    }

    public TableauPublishedconnectionV1ListColumnSyncDetailsResponse publishedConnectionPersistenceServiceListColumnSyncDetails(
            String revisionLuid, String pconnLuid, String parentSiteLuid, String tableLuid, String auth) throws ApiException {
        return m_apiClient.invoke("GET", tablePath(parentSiteLuid, pconnLuid, revisionLuid, tableLuid) + "/column-sync-details",
                null, auth, TableauPublishedconnectionV1ListColumnSyncDetailsResponse.class);
    }

    public void publishedConnectionPersistenceServiceUpdateColumns(String revisionLuid, String pconnLuid, String parentSiteLuid,
            String tableLuid, TableauPublishedconnectionV1UpdateColumnsRequest body, String auth) throws ApiException {
        m_apiClient.invoke("PUT", tablePath(parentSiteLuid, pconnLuid, revisionLuid, tableLuid) + "/columns", body, auth, null);
    }

    public TableauPublishedconnectionV1SyncMetadataResponse publishedConnectionPersistenceServiceSyncMetadata(
            String revisionLuid, String pconnLuid, String parentSiteLuid, String tableLuid,
            TableauPublishedconnectionV1SyncMetadataRequest body, String auth) throws ApiException {
        return m_apiClient.invoke("POST", tablePath(parentSiteLuid, pconnLuid, revisionLuid, tableLuid) + ":syncMetadata",
                body, auth, TableauPublishedconnectionV1SyncMetadataResponse.class);
    }
}
