// Stands in for the product's generated gateway API client: the query-policy collection calls,
// each one HTTP request through ApiClient.
package com.tableau.tag.swagger.client;

import com.tableau.tag.swagger.ApiClient;
import com.tableau.tag.swagger.ApiException;

public class QueryPolicyApi {
    private final ApiClient m_apiClient;

    public QueryPolicyApi(ApiClient apiClient) {
        m_apiClient = apiClient;
    }

    public TableauQuerypolicyV1CreateQueryPolicyCollectionResponse queryPolicyServiceCreatePolicyCollection(
            TableauQuerypolicyV1CreatePolicyCollectionRequest body, String auth) throws ApiException {
        return m_apiClient.invoke("POST", "/v1/query-policy-collections", body, auth,
                TableauQuerypolicyV1CreateQueryPolicyCollectionResponse.class);
    }

    public void queryPolicyServicePublishQueryPolicyCollection(String luid,
            TableauQuerypolicyV1PublishQueryPolicyCollectionRequest body, String auth) throws ApiException {
        m_apiClient.invoke("POST", "/v1/query-policy-collections/" + m_apiClient.escapeString(luid) + ":publish", body, auth,
                null);
    }

    public TableauQuerypolicyV1GetQueryPolicyCollectionResponse queryPolicyServiceGetPolicyCollection(String luid, String auth)
            throws ApiException {
        return m_apiClient.invoke("GET", "/v1/query-policy-collections/" + m_apiClient.escapeString(luid), null, auth,
                TableauQuerypolicyV1GetQueryPolicyCollectionResponse.class);
    }
}
