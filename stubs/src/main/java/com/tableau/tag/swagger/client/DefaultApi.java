// Stands in for the product's generated gateway API client: the one call of its default group
// that the code makes (create a lens), one HTTP request through ApiClient.
package com.tableau.tag.swagger.client;

import com.tableau.tag.swagger.ApiClient;
import com.tableau.tag.swagger.ApiException;

public class DefaultApi {
    private final ApiClient m_apiClient;

    public DefaultApi(ApiClient apiClient) {
        m_apiClient = apiClient;
    }

    public void lensMonolithServiceCreateLens(TableauNlpLensMonolithserviceCreateLensRequest body, String auth)
            throws ApiException {
        m_apiClient.invoke("POST", "/v1/lenses", body, auth, null);
    }
}
